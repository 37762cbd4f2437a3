/*
 * Shows a full-width, bottom-anchored dialog listing the app's languages, with the saved choice
 * checked and scrolled into view. The constructor loads the display names and locales once.
 * onCreate resolves the current choice from the "select_language" preference in the "app" store,
 * falling back to a default computed from those lists. It passes that choice to
 * LanguageRecycleAdapter, which writes the same key when a row is tapped.
 */
package com.file.explorer.manager.space.clean.language;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.R;

import java.util.List;
import java.util.Locale;

public class LanguageDialog extends Dialog {

    /**
     * Passed on to the adapter, whose constructor throws unless it is an Activity, so the dialog
     * must be built with an Activity context.
     */
    public Context context;
    public List<Locale> locales;
    public List<String> languageNames;

    public LanguageDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
        languageNames = LanguageUtils.getLanguageNames(context.getApplicationContext());
        locales = LanguageUtils.getLocales(this.context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_language);

        String defaultLanguage = LanguageUtils.getDefaultLanguage(context, locales, languageNames);
        String selectedLanguage = PreferenceHelper.getStore("app").getString("select_language", defaultLanguage);

        MaxHeightRecyclerView recyclerView = findViewById(R.id.rv_language);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new LanguageRecycleAdapter(context, languageNames, selectedLanguage));
        // Scrolls to the selected language's row. indexOf gives -1 when the selection is not in
        // languageNames.
        layoutManager.scrollToPositionWithOffset(languageNames.indexOf(selectedLanguage), 0);

        // The window spans the full screen width, while its height is left to the layout, where
        // MaxHeightRecyclerView can cap the list.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        setCanceledOnTouchOutside(true);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialogAnim);

    }
}
