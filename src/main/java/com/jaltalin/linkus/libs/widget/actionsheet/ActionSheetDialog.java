/*
 * Builds a vertically centred alert dialog that lists tappable rows, with a cancel label, an
 * optional title and separators between rows. Callers construct it with a Context, call build() to
 * inflate the sheet layout and create the dialog, then add rows and set options through chained
 * setters, and finally call show(). Rows are stored as SheetItem records by addItem and are turned
 * into views only in buildItems, which show() runs just before displaying the dialog and sizing
 * its window to 85% of the screen width. Every row tap, text tap, select-icon tap or long press
 * reports the row's 1-based position to its listener and dismisses the dialog.
 */
package com.jaltalin.linkus.libs.widget.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * setTitle, setCancelable and setCanceledOnTouchOutside use the dialog and views that build()
 * creates, so they must come after it; addItem only records items and needs only the context.
 */
public class ActionSheetDialog {

    private Context context;
    private AlertDialog dialog;
    private TextView titleView;
    private View titleLine;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    /**
     * Rows in insertion order; null until the first addItem, and getItemCount reports 0 in that
     * case.
     */
    private List<SheetItem> items;
    /**
     * Default display, read only by setDialogWidth; it stays null when the context returns no
     * WindowManager.
     */
    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
    }


    /**
     * Maps each text color choice to a color resource; getName returns that resource id rather
     * than a name, and buildItems resolves it with ContextCompat.getColor.
     */
    public enum SheetColor {
        Blue(R.color.blue), Red(R.color.red_normal), Black(R.color.text_title);

        private int colorRes;

        SheetColor(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getName() {
            return colorRes;
        }
    }

    /**
     * Turns each stored SheetItem into an inflated row appended to contentLayout, in list order;
     * with no items it adds nothing, leaving only the title and cancel parts.
     */
    private void buildItems() {
        if (items != null && items.size() > 0) {
            int size = items.size();
            // With 8 or more rows the scroll area is pinned to 444dp so the rest must be scrolled;
            // with 7 or fewer it keeps its inflated height.
            if (size >= 8) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                params.height = DensityUtils.dp2px(context, 444);
                scrollView.setLayoutParams(params);
            }
            // The loop starts at 1, so j is the 1-based row number given to listeners: the first
            // row reports 1, not 0.
            for (int i = 1; i <= size; i++) {
                SheetItem sheetItem = items.get(i - 1);
                final String strItem = sheetItem.title;
                final int tag = sheetItem.tagIcon;
                final int select = sheetItem.selectIcon;
                final SheetColor color = sheetItem.color;
                final OnItemClickListener listener = sheetItem.clickListener;
                final OnItemLongClickListener longListener = sheetItem.longClickListener;
                final ItemActionListener actionListener = sheetItem.actionListener;

                final int j = i;

                View contentView = LayoutInflater.from(context).inflate(R.layout.item_sheet_dialog, null);
                LinearLayout llContent = contentView.findViewById(R.id.ll_content);
                TextView textView = contentView.findViewById(R.id.textView);
                llContent.setOrientation(LinearLayout.HORIZONTAL);
                textView.setText(strItem);
                textView.setTextSize(16);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                ImageView ivTag = contentView.findViewById(R.id.ivTag);
                ImageView ivSelect = contentView.findViewById(R.id.ivSelect);

                llContent.setBackgroundResource(R.drawable.actionsheet_middle_selector);

                // A null color falls back to text_title, the same resource as SheetColor.Black.
                if (color == null) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_title));
                } else {
                    int name = color.getName();
                    textView.setTextColor(ContextCompat.getColor(context, name));
                }

                // Row height is 55dp converted by hand with rounding: at density 2.0 this is 55 *
                // 2 + 0.5 = 110.5, truncated to 110px.
                float scale = context.getResources().getDisplayMetrics().density;
                LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (55 * scale + 0.5f));
                llContent.setLayoutParams(llLp);
                llContent.setGravity(Gravity.CENTER);

                ivSelect.setImageResource(select);

                // A tag icon of 0 means none; INVISIBLE hides it but keeps its space in the row.
                if (tag == 0) {
                    ivTag.setVisibility(View.INVISIBLE);
                } else {
                    ivTag.setVisibility(View.VISIBLE);
                    ivTag.setImageResource(tag);
                }

                // Tapping the row calls the click listener if there is one and dismisses the
                // dialog either way.
                llContent.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(j);
                    }
                    dialog.dismiss();
                });

                // A long press also dismisses; returning false marks the long press as not
                // handled.
                llContent.setOnLongClickListener(v -> {
                    if (longListener != null) {
                        longListener.onLongClick(j);
                    }
                    dialog.dismiss();
                    return false;
                });

                // With an ItemActionListener the text and select icon get their own click
                // handlers, so taps on them go to onTextClick or onSelectClick rather than the
                // row's listener; both still dismiss.
                if (actionListener != null) {
                    textView.setOnClickListener(v -> {
                        actionListener.onTextClick(j);
                        dialog.dismiss();
                    });
                }

                if (actionListener != null) {
                    ivSelect.setOnClickListener(v -> {
                        actionListener.onSelectClick(j);
                        dialog.dismiss();
                    });
                }

                TextView line = new TextView(context);
                // The separator is 0.5dp tall, truncated to whole pixels: at density 3.0 that is
                // 1.5, giving 1px; the 26dp side margins inset it from the row edges.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5 * scale));
                lp.leftMargin = DensityUtils.dp2px(context, 26);
                lp.rightMargin = DensityUtils.dp2px(context, 26);
                line.setLayoutParams(lp);
                line.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_line_color));

                contentLayout.addView(contentView);
                // A separator follows every row except the last: with 3 rows, lines go after rows
                // 1 and 2; a single row gets none.
                if (size != 1 && j != size) {
                    contentLayout.addView(line);
                }
            }
        }
    }

    /**
     * Sets the window width to 85% of the display width, for example 1080px gives 918px; the
     * height is left as the window computes it.
     */
    private void setDialogWidth() {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Point outSize = new Point();
            display.getSize(outSize);
            lp.width = (int) (outSize.x * 0.85);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Inflates the sheet layout, looks up its parts and creates the AlertDialog with zero spacing
     * around the view; dialog, titleView and titleLine stay null until this runs.
     */
    public ActionSheetDialog build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_actionsheet, null);
        scrollView = view.findViewById(R.id.sLayout_content);
        contentLayout = view.findViewById(R.id.lLayout_content);
        titleView = view.findViewById(R.id.txt_title);
        titleLine = view.findViewById(R.id.title_line);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(v -> dialog.dismiss());

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view, 0, 0, 0, 0);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Centres the window vertically with no offset; the transparent background lets the
            // inflated layout's own background show instead of the default window background.
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }

        return this;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Rows become views first, then the dialog is shown, and only after that is the width applied
     * to its window.
     */
    public void show() {
        buildItems();
        dialog.show();
        setDialogWidth();
    }


    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The title and its divider line stay hidden unless a title is set here.
     */
    public ActionSheetDialog setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * Resolves the string resource and forwards it to the String version.
     */
    public ActionSheetDialog setTitle(int title) {
        setTitle(context.getString(title));
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * One row's text, color, icon resource ids and listeners, filled in by the private addItem.
     */
    public static class SheetItem implements Comparable<SheetItem> {
        String title;
        SheetColor color;
        int tagIcon;
        int selectIcon;
        OnItemClickListener clickListener;
        OnItemLongClickListener longClickListener;
        ItemActionListener actionListener;

        SheetItem(String title, SheetColor color, int tagIcon, int selectIcon, OnItemClickListener listener, OnItemLongClickListener longListener, ItemActionListener textOnClickListener) {
            this.title = title;
            this.color = color;
            this.tagIcon = tagIcon;
            this.selectIcon = selectIcon;
            this.clickListener = listener;
            this.longClickListener = longListener;
            this.actionListener = textOnClickListener;
        }

        @Override
        public int compareTo(@NonNull SheetItem o) {
            // Orders by title length with the longest first: comparing "Copy" to "Delete" gives 6
            // - 4 = 2, so "Delete" sorts before "Copy".
            return o.title.length() - title.length();
        }

    }

    /**
     * Creates the list on first use and appends, so rows appear in the order added; every public
     * addItem overload ends up here.
     */
    private ActionSheetDialog addItem(String strItem, SheetColor color, int tagIcon, int selectIcon, OnItemClickListener listener, OnItemLongClickListener longListener, ItemActionListener textOnClickListener) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new SheetItem(strItem, color, tagIcon, selectIcon, listener, longListener, textOnClickListener));
        return this;
    }


    /**
     * Passes a null long-click listener to the int overload, which resolves the string and reaches
     * the String version.
     */
    public ActionSheetDialog addItem(int strItem, SheetColor color, OnItemClickListener listener) {
        addItem(strItem, color, listener, null);
        return this;
    }

    /**
     * This and the next String overload return void, so they cannot be chained; neither sets a tag
     * icon.
     */
    public void addItem(String strItem, SheetColor color, int selectIcon, OnItemClickListener listener) {
        addItem(strItem, color, 0, selectIcon, listener, null, null);
    }

    public void addItem(String strItem, SheetColor color, int selectIcon, ItemActionListener textOnClickListener) {
        addItem(strItem, color, 0, selectIcon, null, null, textOnClickListener);
    }

    public ActionSheetDialog addItem(String strItem, SheetColor color, OnItemClickListener listener, OnItemLongClickListener longListener) {
        addItem(strItem, color, 0, 0, listener, longListener, null);
        return this;
    }

    /**
     * The only public overload that sets a tag icon; color is null, so the text uses text_title.
     */
    public ActionSheetDialog addItem(int strItem, int tagIcon, int select, OnItemClickListener listener, OnItemLongClickListener longListener) {
        addItem(context.getString(strItem), null, tagIcon, select, listener, longListener, null);
        return this;
    }

    public ActionSheetDialog addItem(int strItem, SheetColor color, OnItemClickListener listener, OnItemLongClickListener longListener) {
        addItem(context.getString(strItem), color, listener, longListener);
        return this;
    }

    public interface OnItemClickListener {
        void onClick(int which);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int which);
    }

    public interface ItemActionListener {
        void onTextClick(int which);

        /** A tap on the select icon; by default it only closes the sheet. */
        default void onSelectClick(int which) {
        }
    }
}
