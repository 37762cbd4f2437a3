/*
 * Binds language names to checkable rows and, when a different row is tapped, saves it as the app
 * language and restarts the UI. onBindViewHolder stores each name in the row's tag and registers
 * the adapter as the row's click listener. onClick reads the tag back, saves it under
 * "select_language", applies it to the application, opens NotifySplashActivity in a new task,
 * posts an ActionEvent and finishes the hosting Activity.
 */
package com.file.explorer.manager.space.clean.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.event.ActionEvent;
import com.file.explorer.foundation.language.LanguageUtils;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.manager.space.clean.FileMasterAppContext;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.notification.NotifySplashActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LanguageRecycleAdapter extends RecyclerView.Adapter<LanguageRecycleAdapter.LanguageViewHolder> implements View.OnClickListener {

    public List<String> languages;
    public Context context;
    public String selectedLanguage;

    /**
     * Fails fast with a RuntimeException for a non-Activity context, because onClick casts the
     * context to Activity to finish it.
     */
    public LanguageRecycleAdapter(Context context, List<String> languages, String selectedLanguage) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("Context 需要是instanceof Activity，因为点击需要finish这个Activity");
        }
        this.context = context;
        this.languages = languages;
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {

        String title = languages.get(position);
        holder.itemView.setTag(title);

        holder.textView.setText(title);
        // Both branches set the check state and the icon, because recycled views keep whatever the
        // previous row left there; only the row equal to selectedLanguage is marked.
        if (selectedLanguage.equals(title)) {
            holder.textView.setChecked(true);
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setChecked(false);
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(LanguageRecycleAdapter.this);
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.language_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (selectedLanguage.equals(v.getTag())) { //点击当前已选中的语言时不做任何处理
            return;
        }
        selectedLanguage = (String) v.getTag();
        PreferenceHelper.getStore("app").put("select_language", selectedLanguage);
        LanguageUtils.applyLanguage(FileMasterAppContext.getInstance());
        // This launch carries no data, so NotifySplashActivity counts it under "others" and then
        // opens DashBoard in a cleared task.
        Intent intent = new Intent(context, NotifySplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        EventBus.getDefault().post(new ActionEvent(4, null));
        ((Activity) context).finish();
    }

    /**
     * Holds the row's text view, whose checked state marks the selection, and the icon shown only
     * on the selected row.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView textView;
        public ImageView checkedIcon;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_language_text);
            checkedIcon = itemView.findViewById(R.id.iv_checked);
        }
    }
}
