package androidx.arch.core.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;


import com.file.explorer.manager.space.clean.card.BatteryCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SliceComponentTest {

    private static void sendBattery(Application app, int level, int temperature) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("temperature", temperature));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeredSliceIsFoundByItsKeyAndWorksUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryCompat battery = new BatteryCompat();
        SliceComponent.getDefault().register(battery);
        assertSame(battery, SliceComponent.getDefault().getSlice(BatteryCompat.class));

        sendBattery(app, 57, 315);
        assertEquals(57, battery.getLevel());
        assertEquals(31.5f, battery.getTemperature(), 0.001f);

        SliceComponent.getDefault().unregister(BatteryCompat.class);
        assertNull(SliceComponent.getDefault().getSlice(BatteryCompat.class));
        sendBattery(app, 10, 200);
        assertEquals(57, battery.getLevel());
    }

    @Test
    public void newSliceUnderTakenKeyDetachesTheOld() {
        BatteryCompat first = new BatteryCompat();
        BatteryCompat second = new BatteryCompat();
        SliceComponent.getDefault().register(first);
        SliceComponent.getDefault().register(second);
        assertSame(second, SliceComponent.getDefault().getSlice(BatteryCompat.class));
        assertFalse(first.registered);
        SliceComponent.getDefault().unregister(BatteryCompat.class);
    }

    @Test
    public void modulesInstallByDescendingPriorityWithTheirChipsFirst() {
        List<String> events = new ArrayList<>();
        CoreServiceInternals.loadModule(new OrderModule("low", 1, events));
        CoreServiceInternals.loadModule(new OrderModule("high", 5, events));
        CoreServiceInternals.installModules(RuntimeEnvironment.getApplication());
        assertEquals("[chip high, install high, chip low, install low]", events.toString());

        CoreServiceInternals.uninstallModules(RuntimeEnvironment.getApplication());
        assertEquals("uninstall high", events.get(events.size() - 1));
    }

    private static final class OrderModule extends Module {
        private final String id;
        private final int priority;
        private final List<String> events;

        OrderModule(String id, int priority, List<String> events) {
            this.id = id;
            this.priority = priority;
            this.events = events;
            addChip(new Chip() {
                @Override
                public void onCreate(Application application, Module module) {
                    events.add("chip " + module.getModuleId());
                }

                @Override
                public void onDestroy(Application application, Module module) {
                }
            });
        }

        @Override
        public String getModuleId() {
            return id;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void onInstall(Application application) {
            events.add("install " + id);
        }

        @Override
        public void onUninstall(Application application) {
            events.add("uninstall " + id);
        }
    }
}
