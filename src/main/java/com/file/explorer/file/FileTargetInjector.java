/*
 * Binds one DocumentField to a list row. The row gets a summary (size and date for files, child
 * count and date for folders), the name, an icon chosen by the numeric type, and a tip icon shown
 * only for type 3. Icons for types 2, 3 and 5 are loaded from the file unless thumbnails are
 * disabled, with the matching static icon as the fallback.
 */
package com.file.explorer.file;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.util.date.DateUtil;

import com.file.explorer.R;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.utils.MimeUtils;
import com.file.explorer.foundation.view.PictureView;

import java.util.List;

/**
 * 文件列表Item的内容注入器
 */
public final class FileTargetInjector extends TargetInjector<DocumentField> {

    /**
     * The payload list is ignored, so every bind, partial or full, redraws all fields.
     */
    @Override
    public void onBindViewHolder(RecyclerAdapter<DocumentField> adapter, DocumentField
            fileEntity, @NonNull ViewTypeHolder holder, List<Object> payload) {
        ViewFinder finder = holder.getFinder();

        // 显示文件的大小和日期
        TextView textSummary = finder.tryFind(R.id.itemSummary);
        // tryFind allows layouts without a summary view. The name and icon below are looked up
        // without that check.
        if (textSummary != null) {
            String date = DateUtil.formatDate(fileEntity.lastModified);
            // Type 0 marks a folder. A folder with no children uses the empty format with the date
            // alone. Otherwise the plural string gets the child count twice: once to choose the
            // plural form and once as the format argument. For example, 3 children picks the form
            // for 3, filled with 3 and the date.
            if (fileEntity.type != 0) {
                // 资源文件(非文件夹)
                String length = MimeUtils.formatSize(fileEntity.size);
                textSummary.setText(Resource.getResource()
                        .getString(R.string.app_explorer_size_time_format, length, date));
            } else {
                // 目录
                textSummary.setText(fileEntity.getChildCount() == 0 ? Resource.getResource().getString(R
                                .string.app_explorer_summary_empty_format, date)
                        : Resource.getResource().getQuantityString(R.plurals
                                .app_explorer_summary_format, fileEntity.getChildCount(), fileEntity.getChildCount(), date));
            }
        }

        // 设置文件的信息
        finder.label(R.id.itemName, fileEntity.name);

        // 获取文件的图标
        PictureView imageS = (PictureView) finder.find(R.id.itemIcon);
        // In each thumbnail-capable case, the static icon set when thumbnails are disabled is the
        // same resource passed as the placeholder to the loader, so both paths share one fallback
        // icon.
        switch (fileEntity.type) {
            case 0: // 目录
                imageS.setImageResource(R.mipmap.ic_explorer_folder);
                break;
            case 1: // 压缩文件
                imageS.setImageResource(R.mipmap.ic_explorer_archives);
                break;
            case 2: // 安装包
                if (fileEntity.isThumbnailDisabled()) {
                    imageS.setImageResource(R.mipmap.ic_file_apk);
                } else {
                    imageS.loadApkIcon(fileEntity.path, R.mipmap.ic_file_apk);
                }
                break;
            case 3: // 视频文件
                if (fileEntity.isThumbnailDisabled()) {
                    imageS.setImageResource(R.mipmap.ic_file_video);
                } else {
                    imageS.loadThumbnail(fileEntity.getThumbnailSource(), R.mipmap.ic_file_video);
                }
                break;
            case 4: // 音频文件
                imageS.setImageResource(R.mipmap.ic_explorer_audio);
                break;
            case 5: // 图片文件
                if (fileEntity.isThumbnailDisabled()) {
                    imageS.setImageResource(R.mipmap.ic_file_images);
                } else {
                    imageS.loadThumbnail(fileEntity.getThumbnailSource(), R.mipmap.ic_file_images);
                }
                break;
            default: // 其他未知文件
                imageS.setImageResource(R.mipmap.ic_explorer_file);
                break;
        }

        // 显示提示
        finder.visibility(R.id.tipIcon,
                fileEntity.type == 3 ? View.VISIBLE : View.GONE);
    }
}
