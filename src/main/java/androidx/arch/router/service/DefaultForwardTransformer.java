/*
 * Default ForwardTransformer that accepts every channel and carries out the forward according to
 * the channel's type. An activity channel launches through the Activity Result API when its
 * context delegate is an ActivityResultCaller and a callback is given, and otherwise through the
 * delegate's startActivity with the request code. A transaction channel commits its transaction,
 * and any other channel throws UnsupportedOperationException.
 */
package androidx.arch.router.service;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

public class DefaultForwardTransformer implements ForwardTransformer {

    @Override
    public boolean fit(Channel channel) {
        // Matches every channel, so forward itself must handle each type or reject it.
        return true;
    }

    @Override
    public void forward(Channel channel, @Nullable ActivityResultCallback<ActivityResult> callback, int requestCode) {
        if (channel instanceof ActivityChannel) {
            final ActivityChannel activityChannel = ((ActivityChannel) channel);
            final ContextDelegate contextDelegate = activityChannel.getContext();
            final Intent forwardIntent = activityChannel.getForwardIntent();
            if (contextDelegate instanceof ActivityResultCaller && callback != null) {
                // A new launcher is registered on each call and launched at once; requestCode is
                // ignored on this path.
                ActivityResultContracts.StartActivityForResult activityForResult = new ActivityResultContracts.StartActivityForResult();
                ((ActivityResultCaller) contextDelegate).registerForActivityResult(activityForResult, callback)
                        .launch(forwardIntent);
            } else {
                Bundle options = null;
                // The options bundle is moved out of the intent and passed separately as launch
                // options, so the target activity does not receive it as an extra.
                if (forwardIntent.hasExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE)) {
                    options = forwardIntent.getBundleExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE);
                    forwardIntent.removeExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE);
                }
                contextDelegate.startActivity(forwardIntent, requestCode, options);
            }
        } else if (channel instanceof TransactionChannel) {
            ((TransactionChannel) channel).commitTransaction();
        } else {
            throw new UnsupportedOperationException("UnSupport Channel");
        }
    }
}
