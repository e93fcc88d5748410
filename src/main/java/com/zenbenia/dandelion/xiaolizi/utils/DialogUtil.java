/*
 * Static helpers that show and track the app's dialogs: alert dialogs with one or two buttons, a
 * bottom list chooser, a bottom city picker, a bottom date picker and a loading dialog. Most of
 * them are cached in one static SparseArray under fixed integer keys. A cached dialog is reused
 * while the caller passes the same Context and is rebuilt when the Context differs. dismissDialog
 * is the shared exit: it dismisses the dialog under a key and removes it from the cache, so the
 * next show call builds that dialog again. showSelectDialog builds an uncached dialog on each
 * call, and initDialogLayout only builds a view.
 */
package com.zenbenia.dandelion.xiaolizi.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.xiaolizi.widget.OneButtonAlertDialog;
import com.zenbenia.dandelion.xiaolizi.widget.TwoButtonAlertDialog;

import java.util.Calendar;

/**
 * All state here is static, so every caller in the process shares one cache and one set of
 * city-picker views.
 */
public class DialogUtil {


    /**
     * Keys into mManagerDialog, one per kind of cached dialog; two kinds given the same key would
     * overwrite each other's cache slot.
     */
    public static int oneButtonId = 10086;
    private static int twoButtonId = 10001;
    private static int shouButtonId = 11111;
    private static int citySelectId = 10010;
    private static int timeSelectId = 12121;
    private static int timeSelectId2 = 12222;
    public static final int LOADING_ID = 1;
    /**
     * Key used by the no-argument showLoadDialog and by dismissLoadDialog; it is a separate slot
     * from LOADING_ID.
     */
    private static int loadingId = 1234567;

    /**
     * Created lazily by whichever show method runs first. A cached dialog serves only the Context
     * it was built with; a call from another screen builds a new one in its place.
     */
    private static SparseArray<Dialog> mManagerDialog;


    /**
     * Shows the cached one-button alert with a title and returns it, so the caller can adjust it
     * further.
     */
    public static OneButtonAlertDialog showForOneButton(Context context, String title) {
        if (mManagerDialog == null) {
            mManagerDialog = new SparseArray();
        }
        // The cached instance is reused only for the screen it was built for.
        OneButtonAlertDialog mDialog = (OneButtonAlertDialog) mManagerDialog.get(oneButtonId);
        // Dialog wraps the Context it is given in a themed wrapper, so the wrapper's base context
        // is compared with the caller's; another screen gets a new dialog, which replaces the old
        // one in the cache.
        if (mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != context) {
            mDialog = new OneButtonAlertDialog(context, R.style.Dialog_Transparent_Theme);
            mDialog.setCanceledOnTouchOutside(false);
            mManagerDialog.put(oneButtonId, mDialog);
        }

        // A dialog that is already up is closed first, so the call ends with exactly this instance
        // shown.
        if (mDialog.isShowing())
            mDialog.dismiss();
        mDialog.show();
        // The title is set after show; the first show is when Dialog runs its onCreate.
        mDialog.setTitle(title);
        return mDialog;
    }

    /**
     * Shows the cached two-button alert with title, cancel text and confirm text; the given
     * listener handles the confirm button.
     */
    public static TwoButtonAlertDialog showForTwoButton(Context context, String title, String dismiss, String confirm, View.OnClickListener onClickListener) {
        if (mManagerDialog == null) {
            mManagerDialog = new SparseArray();
        }
        TwoButtonAlertDialog mDialog = (TwoButtonAlertDialog) mManagerDialog.get(twoButtonId);
        if (mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != context) {
            // The listener given here is bound in onCreate; later calls on the same screen rebind
            // the confirm button to their own listener after show.
            mDialog = new TwoButtonAlertDialog(context, R.style.Dialog_Transparent_Theme, onClickListener);
            mDialog.setCanceledOnTouchOutside(false);
            mManagerDialog.put(twoButtonId, mDialog);
        }
        if (mDialog.isShowing())
            mDialog.dismiss();
        mDialog.show();
        mDialog.findViewById(R.id.tv_settings_quit_ok).setOnClickListener(onClickListener);
        // Texts are set on each call, so a reused dialog shows the strings of the latest call.
        mDialog.setContent(title, dismiss, confirm);
        return mDialog;
    }

    /**
     * Shows a bottom sheet with one row per string in args and a Cancel button. Each row's tag is
     * its own text, so the caller's listener can read the choice from v.getTag(). A row click runs
     * that listener and then dismisses; Cancel only dismisses.
     */
    @SuppressLint("InflateParams")
    public static void showSelectDialog(final Context context, String title, String[] args, int colorid, final View.OnClickListener onClickListener) {
        final Dialog dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
        // The caller's listener runs before the dismiss, and it may be null, in which case a row
        // click just closes the sheet.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dlg.dismiss();
            }
        };
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_bottom_select_view, null);
        // The minimum width is larger than any screen, so the sheet takes the full width its
        // window allows.
        layout.setMinimumWidth(10000);

        LinearLayout contentList = (LinearLayout) layout.findViewById(R.id.dialogContent);
        Button cancel = (Button) layout.findViewById(R.id.dialogCancelBtn);
        TextView titleTv = (TextView) layout.findViewById(R.id.dialogTitle);
        View titleDivider = layout.findViewById(R.id.dialogTitleDivider);
        // The title and its divider are made visible only for a non-empty title.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        float density = getDensity(context);

        // Row height is 45 dp turned into pixels and truncated: at density 2.0 it is 90 px, at 1.5
        // it is 67.5, cast down to 67.
        int height = (int) (45.0f * density);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        // Separator rows are 1 pixel high at every density, since this height is not scaled.
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < args.length; i++) {
            String text = args[i];
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(R.color.line_gray);
            iv.setLayoutParams(params2);
            TextView btn = new TextView(context);
            btn.setGravity(Gravity.CENTER);
            btn.setText(text);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            btn.setBackgroundResource(R.drawable.bg_listitem_selector);
            // A colorid of zero or less falls back to the gray color resource for every row.
            if (colorid <= 0)
                colorid = R.color.gray;
            btn.setTextColor(context.getResources().getColor(colorid));
            btn.setTag(text);
            btn.setOnClickListener(listener);
            btn.setLayoutParams(params);
            // Separators go only between rows: three items give row, line, row, line, row.
            if (i == 0) {
                contentList.addView(btn);
            } else {
                contentList.addView(iv);
                contentList.addView(btn);
            }
        }
        // The window is anchored to the bottom of the screen with no horizontal offset.
        android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -1000;// 新位置Y坐标

        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Views of the cached city dialog, filled when that dialog is built and reused by later calls
     * while it stays cached.
     */
    private static NumberPicker radius_picker;
    private static LinearLayout layout;
    private static TextView dismiss;
    private static TextView save;

    /**
     * Shows a bottom wheel of the names in city; Save writes the chosen name into text and closes,
     * and Dismiss only closes. Both go through dismissDialog, so after either one the next call
     * builds the dialog and these static views again.
     */
    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showCityDialog(Context context, final String[] city, final TextView text) {
        if (mManagerDialog == null) {
            mManagerDialog = new SparseArray();
        }
        Dialog dlg = mManagerDialog.get(citySelectId);
        // Same Context check as the alert dialogs; only a rebuild inflates the layout and
        // refreshes the static view fields.
        if (dlg == null || ((ContextWrapper) dlg.getContext()).getBaseContext() != context) {
            dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.radius_diaog, null);
            layout.setMinimumWidth(10000);
            dlg.setCanceledOnTouchOutside(false);
            mManagerDialog.put(citySelectId, dlg);
            radius_picker = (NumberPicker) layout.findViewById(R.id.radius_picker);
            radius_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            dismiss = (TextView) layout.findViewById(R.id.dismiss);
            save = (TextView) layout.findViewById(R.id.save);
        }
        // Values and listeners are rebound on every call, so the cached dialog serves each new
        // city array and target TextView. The old values go first, so the range can change to
        // the new array's length before its values are shown.
        radius_picker.setDisplayedValues(null);
        radius_picker.setMinValue(0);
        // The wheel indexes the array directly: three names give the range 0 to 2. The array must
        // hold at least one name.
        radius_picker.setMaxValue(city.length - 1);
        radius_picker.setDisplayedValues(city);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(citySelectId);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker value is an index into the array captured by this call, so the text
                // written is the name on screen.
                text.setText(city[radius_picker.getValue()].toString());
                dismissDialog(citySelectId);
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        // Content and window settings are applied before show. A dialog already showing is closed
        // and reopened so the new values take effect.
        if (dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg.show();
    }

    /**
     * Shows a bottom date picker. Save writes the date into textView as year-MM-DD and Dismiss
     * only closes. Both clear the cached dialog through dismissDialog, as the cancel listener does
     * for back or outside touch.
     */
    @SuppressLint("InflateParams")
    public static void showTimeDialog(Context context, final TextView textView, boolean isbefore) {
        if (mManagerDialog == null) {
            mManagerDialog = new SparseArray();
        }
        Dialog dlg = mManagerDialog.get(timeSelectId);
        if (dlg == null || ((ContextWrapper) dlg.getContext()).getBaseContext() != context) {
            dlg = new Dialog(context, R.style.Dialog_Transparent_Theme);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.time_dialog, null);
            layout.setMinimumWidth(10000);
            dlg.setCanceledOnTouchOutside(false);
            mManagerDialog.put(timeSelectId, dlg);
            // A dialog closed by back or an outside touch is dropped too, so the next call builds
            // one for its own text view and isbefore.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mManagerDialog.remove(timeSelectId);
                }
            });
            final DatePicker dialogView = (DatePicker) layout.findViewById(R.id.calendar_view);
            dialogView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            TextView dismiss = (TextView) layout.findViewById(R.id.dismiss);
            final TextView save = (TextView) layout.findViewById(R.id.save);
            // With isbefore, the earliest date allowed is one second before now, so days before
            // today cannot be picked.
            if (isbefore) {
                Calendar cd = Calendar.getInstance();
                dialogView.setMinDate(cd.getTimeInMillis() - 1000);
            }
            // init keeps the picker's current date and adds a listener. Each date change replaces
            // the Save handler with one that formats the chosen date.
            dialogView.init(dialogView.getYear(), dialogView.getMonth(), dialogView.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Month is zero-based, so it is shifted by one and both month and day
                            // are zero-padded: index 2 and day 7 give year-03-07.
                            StringBuffer sb = new StringBuffer();
                            sb.append(year+"-");
                            if((monthOfYear+1)<10){
                                sb.append("0"+(monthOfYear+1)+"-");
                            }else{
                                sb.append((monthOfYear+1)+"-");
                            }
                            if(dayOfMonth<10){
                                sb.append("0"+dayOfMonth);
                            }else{
                                sb.append(dayOfMonth);
                            }
                            textView.setText(sb.toString());
                            dismissDialog(timeSelectId);
                        }
                    });
                }
            });
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog(timeSelectId);
                }
            });
            // Until the user moves the picker, Save writes today's date in the same zero-padded
            // form.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar c = Calendar.getInstance();
                    String s = c.get(Calendar.YEAR)
                            + "-"
                            + (c.get(Calendar.MONTH) + 1) + " - " + c.get(Calendar.DAY_OF_MONTH)
                            + "";
                    StringBuffer sb = new StringBuffer();
                    sb.append(c.get(Calendar.YEAR)+"-");
                    if((c.get(Calendar.MONTH)+1)<10){
                        sb.append("0"+(c.get(Calendar.MONTH)+1)+"-");
                    }else{
                        sb.append((c.get(Calendar.MONTH)+1)+"-");
                    }
                    if(c.get(Calendar.DAY_OF_MONTH)<10){
                        sb.append("0"+c.get(Calendar.DAY_OF_MONTH));
                    }else{
                        sb.append(c.get(Calendar.DAY_OF_MONTH));
                    }
                    textView.setText(sb.toString());
                    dismissDialog(timeSelectId);
                }
            });
            // Window placement and content are set only when the dialog is built; a reused dialog
            // keeps them.
            android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.x = 0;
            lp.y = -1000;
            lp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(lp);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setContentView(layout);

        }
        if (dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg.show();
    }

    /**
     * Builds a tile with a 60 dp button drawn by drawableId and an 80 dp wide white caption from
     * textid. The layout uses LinearLayout's default horizontal orientation, so the caption sits
     * beside the button.
     */
    public static LinearLayout initDialogLayout(Context context, int drawableId, int textid, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        LayoutParams params1 = new LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        Button btn = new Button(context);
        btn.setBackgroundResource(drawableId);
        TextView textView = new TextView(context);
        textView.setText(textid);
        textView.setWidth(DensityUtil.dip2px(context, 80));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        layout.setLayoutParams(params);
        layout.addView(btn, params1);
        layout.addView(textView, params3);
        btn.setOnClickListener(listener);
        // The button's id is the caption's string resource id, so a listener shared by several
        // tiles can tell them apart with v.getId().
        btn.setId(textid);
        return layout;
    }


    /**
     * Shows a cancelable loading dialog under the default loading key.
     */
    public static Dialog showLoadDialog(Context context) {
        return showLoadDialog(context, loadingId, true);
    }

    /**
     * Shows a loading dialog under the given id, replacing any dialog already registered with it.
     */
    public static Dialog showLoadDialog(Context context, int id, boolean isCancelable) {
        if (mManagerDialog == null) {
            mManagerDialog = new SparseArray();
        }
        Dialog mDialog = mManagerDialog.get(id);
        // Any old dialog under this id is closed and removed first, so the id holds only the new
        // one.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mManagerDialog.remove(id);
        }
        Dialog newDialog = new Dialog(context, R.style.Dialog_Transparent_Theme);
        newDialog.setContentView(R.layout.loaddialog);
        newDialog.setCanceledOnTouchOutside(false);
        // isCancelable controls the back key only; a touch outside never closes this dialog.
        newDialog.setCancelable(isCancelable);
        mManagerDialog.put(id, newDialog);
        newDialog.show();
        return newDialog;
    }

    /**
     * Closes only the dialog under the default loading key. One shown under another id needs
     * dismissDialog with that id.
     */
    public static void dismissLoadDialog() {
        dismissDialog(loadingId);
    }

    /**
     * Dismisses the dialog under id and removes it from the cache. An unknown id, or a cache not
     * yet created, raises an IllegalArgumentException that is caught here, so the only effect is a
     * logged stack trace.
     */
    public static void dismissDialog(int id) {
        try {
            if (mManagerDialog == null) {
                throw missingDialog(id);
            }
            Dialog dialog = mManagerDialog.get(id);
            if (dialog == null) {
                throw missingDialog(id);
            }
            dialog.dismiss();
            mManagerDialog.remove(id);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the exception used to report an id with no cached dialog.
     */
    private static IllegalArgumentException missingDialog(int id) {
        return new IllegalArgumentException("no dialog with id " + id
                + " was ever shown via Activity#showDialog");
    }


    /**
     * Pixels per dp for the current screen, 1.0 at 160 dpi; used to scale dp sizes.
     */
    public static float getDensity(Context c) {

        return c.getResources().getDisplayMetrics().density;
    }

    /**
     * Same as the title-only overload, but click is set after show on every call, so it replaces
     * the listener of an earlier call.
     */
    public static OneButtonAlertDialog showForOneButton(Context context, String title, View.OnClickListener click) {
        if (mManagerDialog == null) {
            mManagerDialog = new SparseArray();
        }
        OneButtonAlertDialog mDialog = (OneButtonAlertDialog) mManagerDialog.get(oneButtonId);
        if (mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != context) {
            mDialog = new OneButtonAlertDialog(context, R.style.Dialog_Transparent_Theme);
            mDialog.setCanceledOnTouchOutside(false);
            mManagerDialog.put(oneButtonId, mDialog);
        }

        if (mDialog.isShowing())
            mDialog.dismiss();
        mDialog.show();
        mDialog.setTitle(title);
        mDialog.setOnClick(click);
        return mDialog;
    }
}
