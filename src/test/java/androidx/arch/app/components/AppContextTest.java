package androidx.arch.app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.arch.crash.track.impl.LogViewActivity;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void stackPopsToAnActivityAndForgetsDestroyedOnes() {
        List<String> layered = new ArrayList<>();
        Faceplate.getDefault().registerLayoutLayerInjector((key, activity) -> layered.add(key));

        LogViewActivity bottom = Robolectric.buildActivity(LogViewActivity.class).setup().get();
        ActivityController<FragmentActivity> top = Robolectric.buildActivity(FragmentActivity.class).setup();
        assertEquals(2, layered.size());
        assertEquals(FragmentActivity.class.getName(), layered.get(1));

        ActivityStack stack = AppContextLike.getDefault().getActivityStack();
        assertSame(bottom, stack.getActivity(LogViewActivity.class));
        stack.popToActivity(LogViewActivity.class);
        assertTrue(top.get().isFinishing());
        assertFalse(bottom.isFinishing());

        top.destroy();
        assertNull(stack.getActivity(FragmentActivity.class));
        assertNull(stack.getActivity(Activity.class));
    }
}
