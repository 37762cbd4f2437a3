/*
 * Shows the about screen, reached through the "/about" route and hosted by SimpleFragmentActivity
 * as its @Forward annotation declares. After the layout is inflated, onViewCreated fills in the
 * app version from AppEnvironment.VERSION_NAME. It also turns the privacy, terms and open-source
 * text views into underlined links whose clicks come back to onClick, which opens the matching URL
 * string resource through BrowserUtils.
 */
package com.file.explorer.manager.space.clean.settings;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.config.AppEnvironment;
import androidx.arch.router.annotation.Forward;
import androidx.arch.router.annotation.Link;

import com.file.explorer.foundation.base.BasicFragment;
import com.file.explorer.foundation.base.SimpleFragmentActivity;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.manager.space.clean.R;

@Forward(SimpleFragmentActivity.class)
@Link("/about")
public final class AboutFragment extends BasicFragment implements View.OnClickListener {

    /**
     * These view references are null until onViewCreated has run.
     */
    public TextView versionText;
    public TextView privacyText;
    public TextView openSourceLinkText;
    public TextView termsText;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        versionText = (TextView) view.findViewById(R.id.app_version);
        versionText.setText(AppEnvironment.VERSION_NAME);
        privacyText = (TextView) view.findViewById(R.id.privacyTv);
        openSourceLinkText = (TextView) view.findViewById(R.id.open_source_link);
        termsText = (TextView) view.findViewById(R.id.termsTv);

        privacyText.setOnClickListener(this);
        openSourceLinkText.setOnClickListener(this);
        termsText.setOnClickListener(this);

        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        openSourceLinkText.setMovementMethod(LinkMovementMethod.getInstance());

        // Paint.setFlags replaces the whole flag set with underline alone, which clears
        // antialiasing, so each setAntiAlias(true) call must come after its setFlags call.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);
        openSourceLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        openSourceLinkText.getPaint().setAntiAlias(true);
    }

    @Override
    public void onClick(View v) {
        // Only the three link ids are handled, so a click from any other view falls through the
        // switch and does nothing; each URL is read from a string resource through the inherited
        // context.
        int id = v.getId();
        switch (id) {
            case R.id.privacyTv:
                BrowserUtils.openUrl(context, context.getString(R.string.privacy_url));
                break;
            case R.id.termsTv:
                BrowserUtils.openUrl(context, context.getString(R.string.terms_url));
                break;
            case R.id.open_source_link:
                BrowserUtils.openUrl(context, context.getString(R.string.open_source_license_url));
                break;
        }

    }
}
