/*
 * Builds the player settings screen, where the user picks a language tab, then one column of that
 * language or all of its columns, and enters how many items to use. The language list comes from
 * the PlayLoad cache or from the network, and each language's columns come from the in-memory
 * column map, the database or the network. The tab code, the click handlers and the network
 * callbacks share languageType, audioColumnBeans, selectColumnBean and allColumn, and most of them
 * finish by calling setFristdata to redraw the shown column and count. The OK button accepts
 * counts from 1 to 50 and stores either an AllColumnBean under the language type or an
 * AudioColumnBean under the column's node id, while the two radio buttons keep the "addtype" flag
 * in the same settings store.
 */
package com.talvotia.listen_news.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.activity.bean.AllColumnBean;
import com.talvotia.listen_news.activity.bean.AudioColumnBean;
import com.talvotia.listen_news.activity.bean.Language;
import com.talvotia.listen_news.activity.bean.LanguageBean;
import com.talvotia.listen_news.activity.bean.Languagenodelist;
import com.talvotia.listen_news.activity.database.SQLDataManager;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.network.HttpRequestAsynTask;
import com.talvotia.listen_news.network.IHttpError;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.PlayLoad;
import com.talvotia.listen_news.utils.SettingShareData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放设置界面
 */
public class PlayerSettingsFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; switchMode returns early while it is still null.
     */
    private View mView;
    /**
     * Settings store holding the "addtype" flag, per-language all-column JSON keyed by language
     * type, and per-column JSON keyed by node id.
     */
    private SettingShareData shareData;
    private PlayLoad dataLoad;
    private SQLDataManager dataManager;

    private RadioButton zjRb;
    private RadioButton clearRb;
    private CheckBox selectAllCb;
    private TextView selectColumnTv;          // 下拉dialog选项TextView
    private TextView selectColumnCountTv;     // 设置的条数
    private TextView selectOkTv;              // 确定按钮
    private TextView play_setting_tv1;
    private TextView play_setting_tv2;
    private TextView play_setting_tv3;
    private TextView play_setting_tv4;
    private TextView play_setting_tv5;
    private View play_setting_line1;
    private View play_setting_line2;
    private View play_setting_line3;

    private LinearLayout languageTabLayout;       // 语言切换的部分
    /**
     * Stays null until initLanguageTab handles its first tab or a tab is clicked; it is also the
     * settings key for the language's AllColumnBean.
     */
    private String languageType = null;             // 当前查看的语种
    /**
     * Columns of languageType, replaced by a cached, database or downloaded list; BankAdapter and
     * setFristdata read this field directly, so replacing it changes what they show.
     */
    private List<AudioColumnBean> audioColumnBeans = new ArrayList<AudioColumnBean>(); // 对应当前语音 的音频数据

    /**
     * One view per language tab, at the same index stored as the view's tag, so chanageTextColor
     * can restyle every tab from a clicked index.
     */
    private View[] languageTabViews;
    /**
     * Column whose name and count are on screen; set by setFristdata or by a dialog pick, and read
     * by the OK button when saving a single column.
     */
    private AudioColumnBean selectColumnBean;       // 当前选中的栏目

    /**
     * Mirrors the select-all checkbox and decides whether OK saves an AllColumnBean or an
     * AudioColumnBean.
     */
    private boolean allColumn = false;       // 是否全部栏目
    private View allColumnView;

    /**
     * Kept as a field so the dialog's own click listeners can dismiss it.
     */
    private Dialog dialog2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.play_setting_layout, null);
        shareData = SettingShareData.getInstance(mainAct);
        languageTabLayout = (LinearLayout) mView.findViewById(R.id.tab_layout);
        zjRb = (RadioButton) mView.findViewById(R.id.select_zj_rb);
        clearRb = (RadioButton) mView.findViewById(R.id.select_clear_rb);
        selectAllCb = (CheckBox) mView.findViewById(R.id.select_all_cb);
        selectColumnTv = (TextView) mView.findViewById(R.id.select_column_tv);
        selectColumnCountTv = (TextView) mView.findViewById(R.id.select_count_tv);
        selectOkTv = (TextView) mView.findViewById(R.id.select_ok_tv);

        play_setting_tv1 = (TextView) mView.findViewById(R.id.play_setting_tv1);
        play_setting_tv2 = (TextView) mView.findViewById(R.id.play_setting_tv2);
        play_setting_tv3 = (TextView) mView.findViewById(R.id.play_setting_tv3);
        play_setting_tv4 = (TextView) mView.findViewById(R.id.play_setting_tv4);
        play_setting_tv5 = (TextView) mView.findViewById(R.id.play_setting_tv5);

        play_setting_line1 = (View) mView.findViewById(R.id.play_setting_line1);
        play_setting_line2 = (View) mView.findViewById(R.id.play_setting_line2);
        play_setting_line3 = (View) mView.findViewById(R.id.play_setting_line3);

        allColumnView = (View) mView.findViewById(R.id.all_column_view);

        selectColumnTv.setOnClickListener(dialogChangeListener);
        zjRb.setOnClickListener(checkedChangeListener);
        clearRb.setOnClickListener(checkedChangeListener);
        selectOkTv.setOnClickListener(okClickListener);

        // When nothing is stored the default of true checks the first radio button, and chageRadio
        // writes the value back to the store.
        boolean addtype = shareData.getKeyValueBoolean("addtype", true);
        chageRadio(addtype);

        if (AppSettings.NIGHT_MODE) {
            languageTabLayout.setBackgroundResource(R.color.night_fmt_background);
        } else {
            languageTabLayout.setBackgroundResource(R.color.white);
        }

        // Unchecking writes an empty string under the language key, which Gson later parses to
        // null, so setFristdata falls back to the single-column count.
        selectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                allColumn = isChecked;
                if (allColumn) {
                    allColumnView.setVisibility(View.VISIBLE);
                    selectColumnTv.setEnabled(false);
                } else {
                    allColumnView.setVisibility(View.GONE);
                    selectColumnTv.setEnabled(true);
                    shareData.setKeyValue(languageType, "");
                    setFristdata();
                }
            }
        });
        dataLoad = PlayLoad.getInstance(mainAct);
        dataManager = SQLDataManager.getInstance(mainAct);
        // The network path builds the tabs in its callback, so until that response arrives the
        // list of columns stays empty and setFristdata below has nothing to show.
        Language language = dataLoad.getLanguage();
        if (language != null) {
            initLanguageTab(language);
        } else {
            getNetLanguageData();
        }
        setFristdata();
        // Runs after every view field is found, because switchMode colors those views.
        switchMode(AppSettings.NIGHT_MODE);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adds one weighted tab per language, in list order, and styles the selected one; it then
     * loads that language's columns from the PlayLoad column map, or requests them from the
     * network.
     */
    private void initLanguageTab(Language language) {
        // 标签的创建
        languageTabViews = new View[language.getLanguage().size()];
        for (int i = 0; i < language.getLanguage().size(); i++) {
            final LanguageBean languagBean = language.getLanguage().get(i);
            String str = languagBean.getLanguagename();
            View view = View.inflate(mainAct, R.layout.play_language_tab_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.language_tv);
            ImageView line = (ImageView) view.findViewById(R.id.tab_bottom_line);
            ImageView xuxian = (ImageView) view.findViewById(R.id.tab_xu_line);
            tv.setText(str);

            // First build with no language chosen yet: tab 0 is drawn as selected.
            if (i == 0 && languageType == null) {
                line.setVisibility(View.GONE);
                if (AppSettings.NIGHT_MODE) {
                    tv.setTextColor(0xff005bac);
                    tv.setBackgroundResource(R.color.night_fmt_background);
                } else {
                    tv.setTextColor(0xff005bac);
                    tv.setBackgroundResource(R.color.fmt_background);
                }
            } else {
                // 确保跟当前选中的语言颜色一致
                if (languagBean.getLanguagetype().equals(languageType)) {
                    line.setVisibility(View.GONE);
                    if (AppSettings.NIGHT_MODE) {
                        tv.setTextColor(getResources().getColor(
                                R.color.night_news_read_none));
                        tv.setBackgroundResource(R.color.night_fmt_background);
                    } else {
                        tv.setTextColor(0xff005bac);
                        tv.setBackgroundResource(R.color.fmt_background);
                    }

                } else {
                    if (AppSettings.NIGHT_MODE) {
                        tv.setTextColor(mainAct.getResources().getColor(
                                R.color.night_news_read_none));
                        tv.setBackgroundColor(mainAct.getResources().getColor(
                                R.color.night_darker_gray));
                        line.setBackgroundColor(mainAct.getResources().getColor(
                                R.color.news_read_none));
                    } else {
                        tv.setTextColor(mainAct.getResources().getColor(
                                R.color.news_read_none));
                        tv.setBackgroundColor(mainAct.getResources().getColor(
                                android.R.color.darker_gray));
                    }
                }
            }
            // The index tag lets the click handler pass the tab position to chanageTextColor.
            view.setTag(i);
            languageOnClickListener(view, languagBean);
            // A weight of 1 on every tab splits the row's width equally.
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            Params.weight = 1.0f;
            if (AppSettings.NIGHT_MODE) {
                view.setBackgroundResource(R.color.night_fmt_background);
            } else {
                view.setBackgroundResource(R.color.fmt_background);
            }
            languageTabLayout.addView(view, Params);
            languageTabViews[i] = view;
            if (AppSettings.NIGHT_MODE) {
                languageTabLayout.setBackgroundResource(R.color.night_fmt_background);
            } else {
                languageTabLayout.setBackgroundResource(R.color.fmt_background);
            }
            // The dashed separator appears between tabs but not after the last; with three
            // languages, tabs 0 and 1 show it.
            if (i < language.getLanguage().size() - 1) {
                xuxian.setVisibility(View.VISIBLE);
            }
            // Setting languageType on tab 0 means every later iteration takes the else branch and
            // compares against tab 0's type.
            if (i == 0 && languageType == null) {
                languageType = languagBean.getLanguagetype();
                Languagenodelist languagenodelist = dataLoad.getColumnMap().get(
                        languagBean.getLanguagetype());
                if (languagenodelist != null
                        && !languagenodelist.getLanguagenodelist().isEmpty()) {
                    audioColumnBeans = languagenodelist.getLanguagenodelist();
                } else {
                    // The fetch is asynchronous; its callback fills audioColumnBeans only if this
                    // language is still current.
                    getNetColumnData(NewsUrls.getDomainURL(languagBean.getLinkurl()), languagBean.getLanguagetype());
                }
            } else {
                // 确保跟当前选中的语言颜色一致
                if (languagBean.getLanguagetype().equals(languageType)) {
                    Languagenodelist languagenodelist = dataLoad.getColumnMap().get(
                            languagBean.getLanguagetype());
                    if (languagenodelist != null
                            && !languagenodelist.getLanguagenodelist().isEmpty()) {
                        audioColumnBeans = languagenodelist.getLanguagenodelist();
                    } else {
                        getNetColumnData(NewsUrls.getDomainURL(languagBean.getLinkurl()), languagBean.getLanguagetype());
                    }
                }
            }
        }
        // Syncs the checkbox with this language's stored all-column entry before setFristdata
        // reads the same entry.
        selectAllCheck();
        setFristdata();
    }

    /**
     * On click, languageType is set first so a column fetch started here passes the callback's
     * language check; this path reads columns from the database, not the PlayLoad map.
     */
    private void languageOnClickListener(View v,
                                         final LanguageBean languagBean) {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageType = languagBean.getLanguagetype();
                Languagenodelist languagenodelist = dataManager.getLanguagenodelistUiData(languagBean);
                if (languagenodelist == null || languagenodelist.getLanguagenodelist()
                        .isEmpty()) {
                    getNetColumnData(NewsUrls.getDomainURL(languagBean.getLinkurl()), languagBean.getLanguagetype());
                } else {
                    audioColumnBeans = languagenodelist.getLanguagenodelist();
                }
                // The tag is the tab index set in initLanguageTab.
                chanageTextColor((Integer) v.getTag());
                selectAllCheck();
                setFristdata();
            }
        });
    }

    /**
     * 切换颜色显示
     */
    private void chanageTextColor(int i) {
        // The clicked index gets the accent text color and hides its bottom line; every other tab
        // gets muted colors and shows its line.
        for (int j = 0; j < languageTabViews.length; j++) {
            View view = languageTabViews[j];
            ImageView line = (ImageView) view.findViewById(R.id.tab_bottom_line);
            if (i == j) {
                if (AppSettings.NIGHT_MODE) {
                    ((TextView) view.findViewById(R.id.language_tv)).setTextColor(0xff005bac);
                    ((TextView) view.findViewById(R.id.language_tv)).setBackgroundResource(R.color.night_fmt_background);
                } else {
                    ((TextView) view.findViewById(R.id.language_tv)).setTextColor(0xff005bac);
                    ((TextView) view.findViewById(R.id.language_tv)).setBackgroundResource(R.color.fmt_background);
                }
                line.setVisibility(View.GONE);
            } else {
                if (AppSettings.NIGHT_MODE) {
                    ((TextView) view.findViewById(R.id.language_tv)).setTextColor(mainAct.getResources().getColor(
                            R.color.night_news_read_none));
                    ((TextView) view.findViewById(R.id.language_tv)).setBackgroundResource(R.color.night_darker_gray);
                    line.setBackgroundResource(R.color.night_fmt_background);
                } else {
                    ((TextView) view.findViewById(R.id.language_tv)).setTextColor(0xff666666);
                    ((TextView) view.findViewById(R.id.language_tv)).setBackgroundResource(android.R.color.darker_gray);
                }
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取网络上的语言种类
     */
    private void getNetLanguageData() {

        // The error callbacks are empty, so a network failure leaves the tab row unbuilt without
        // any message.
        @SuppressWarnings("deprecation")
        HttpRequestAsynTask ast = new HttpRequestAsynTask(mainAct,
                new IHttpError() {
                    @Override
                    public void errorNetError(Context context) {
                    }

                    @Override
                    public void errorHttpCode(Context context, int code) {
                    }
                }) {

            @Override
            protected void doPostExecute(String result) {
                // A null or empty body is ignored, and parse or save errors are swallowed by the
                // catch.
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        Language language = gson.fromJson(result, Language.class);
                        // Tabs are built before saving, so a failure in saveLanguage still leaves
                        // the tabs on screen.
                        initLanguageTab(language);
                        dataManager.saveLanguage(language, true);
                    } catch (Exception e) {
                    }
                }
            }

        };
        ast.execute(new String[]{
                NewsUrls.getDomainURL(NewsUrls.MP3_LIST),
                "",
                "UTF-8", "false", "HTTP_GET",
                "10000"});
    }

    /**
     * 获取网络上 指定语音下的所以栏目
     */
    private void getNetColumnData(String url, final String lType) {

        // lType is captured so the callback can tell which language it belongs to, even if the
        // user has switched tabs.
        @SuppressWarnings("deprecation")
        HttpRequestAsynTask ast = new HttpRequestAsynTask(mainAct,
                new IHttpError() {
                    @Override
                    public void errorNetError(Context context) {
                    }

                    @Override
                    public void errorHttpCode(Context context, int code) {
                    }
                }) {

            @Override
            protected void doPostExecute(String result) {
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        Languagenodelist languagenodelist = gson.fromJson(result,
                                Languagenodelist.class);
                        // Example: the user opens tab A, which starts a fetch, then switches to
                        // tab B; when A's reply arrives languageType is B, so the list shown stays
                        // B's while A's columns are still cached.
                        if (lType.equals(languageType)) {
                            audioColumnBeans = languagenodelist.getLanguagenodelist();
                        }
                        // Stored in the database and in the PlayLoad map, so later tab builds and
                        // clicks can find it without the network.
                        dataManager.saveAudoiColumn(languagenodelist, lType, true);
                        dataLoad.getColumnMap().put(lType, languagenodelist);
                        // Runs even for a language that is no longer current, redrawing the
                        // current language's first column.
                        setFristdata();
                    } catch (Exception e) {
                    }
                }
            }

        };
        ast.execute(new String[]{
                NewsUrls.getDomainURL(url),
                "",
                "UTF-8", "false", "HTTP_GET",
                "10000"});
    }

    /**
     * 弹出扩展框点击事件
     */
    private View.OnClickListener dialogChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectBankLayoutClick(v);
        }
    };

    /**
     * 选项弹出扩展框
     */
    public void selectBankLayoutClick(View v) {
        // A new dialog is built on each click, with its layout chosen by night mode.
        if (AppSettings.NIGHT_MODE) {
            dialog2 = getDialog(mainAct, R.layout.bank_night_dialog);
        } else {
            dialog2 = getDialog(mainAct, R.layout.bank_dialog);
        }
        dialog2.findViewById(R.id.dialog_close_tv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
        dialog2.findViewById(R.id.dialog_cancle_tv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
        // The adapter counts audioColumnBeans, so a click position indexes the same list.
        ListView backLV = (ListView) dialog2.findViewById(R.id.back_lv);
        backLV.setAdapter(new BankAdapter());
        backLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A column saved earlier under its node id takes priority, so its stored count is
                // shown; otherwise the plain list entry is used.
                AudioColumnBean tempBean = new Gson().fromJson(
                        shareData.getKeyValueString(audioColumnBeans.get(position).getNodeid(), ""),
                        AudioColumnBean.class);
                if (tempBean != null && tempBean.getNodeid() != null) {
                    selectColumnBean = tempBean;
                } else {
                    selectColumnBean = audioColumnBeans.get(position);
                }
                selectColumnTv.setText(selectColumnBean.getNodename());
                selectColumnCountTv.setText(selectColumnBean.getAudiocount() + "");
                dialog2.dismiss();
            }
        });
        // Placed at the bottom of the screen with the mystyle animation.
        Window window = dialog2.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        dialog2.show();
    }

    /**
     * Creates a translucent dialog without a title; requestWindowFeature has to be called before
     * setContentView, or Android throws.
     */
    public Dialog getDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /**
     * Lists column names for the picker, reading the audioColumnBeans field on every call.
     */
    private class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows when the field is null.
            return audioColumnBeans != null ? audioColumnBeans.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return audioColumnBeans != null ? audioColumnBeans.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and colors it for the current mode.
            View v = LayoutInflater.from(mainAct).inflate(R.layout.bank_dialog_item,
                    null);
            TextView backNameTV = (TextView) v.findViewById(R.id.back_name_tv);

            if (AppSettings.NIGHT_MODE) {
                backNameTV.setTextColor(0xffffffff);
                backNameTV.setBackgroundResource(R.color.night_fmt_background);
                v.setBackgroundResource(R.color.night_fmt_background);
            } else {
                backNameTV.setTextColor(0xff000000);
                backNameTV.setBackgroundResource(R.color.fmt_background);
                v.setBackgroundResource(R.color.fmt_background);
            }
            AudioColumnBean audioColumnBean = (AudioColumnBean) getItem(position);
            backNameTV.setText(audioColumnBean.getNodename());
            return v;
        }
    }

    /**
     * Picks the column to display: the first column of the current list, replaced by its saved
     * copy under its node id, with the count then overridden by the language's all-column entry.
     */
    private void setFristdata() {
        AudioColumnBean currColumnBean = null;
        AllColumnBean allColumnBean = new Gson().fromJson(
                SettingShareData.getInstance(mainAct).getKeyValueString(languageType, ""),
                AllColumnBean.class);
        // currColumnBean is still null here, so only the list state decides the branch; an empty
        // list leaves nothing to display.
        if (currColumnBean == null && audioColumnBeans != null && !audioColumnBeans.isEmpty()) {
            AudioColumnBean temp = audioColumnBeans.get(0);
            currColumnBean = new Gson().fromJson(
                    SettingShareData.getInstance(mainAct).getKeyValueString(temp.getNodeid(), ""),
                    AudioColumnBean.class);
            // With no saved copy for that node id, the list entry itself is used, so the
            // setAudiocount below changes the bean inside audioColumnBeans.
            if (currColumnBean == null) {
                currColumnBean = audioColumnBeans.get(0);
            }
        }

        // Example: all-column count 20 stored for the language, and 10 saved for the first column,
        // gives a display of 20.
        if (currColumnBean != null && allColumnBean != null) {
            currColumnBean.setAudiocount(allColumnBean.getCount());
        }

        // The text views keep their old values when there is no column.
        if (currColumnBean != null) {
            selectColumnTv.setText(currColumnBean.getNodename());
            selectColumnCountTv.setText(currColumnBean.getAudiocount() + "");
        }
        // May be null, in which case the OK button saves nothing for a single column.
        selectColumnBean = currColumnBean;
    }

    /**
     * Maps a clicked radio id to the "addtype" flag: true for the first button, false for the
     * clear button; any other id changes nothing.
     */
    private void chageRadio(int id) {
        if (id == R.id.select_zj_rb) {
            zjRb.setChecked(true);
            clearRb.setChecked(false);
            shareData.setKeyValue("addtype", true);
        } else if (id == R.id.select_clear_rb) {
            clearRb.setChecked(true);
            zjRb.setChecked(false);
            shareData.setKeyValue("addtype", false);
        }
    }

    /**
     * Used at startup to restore the radio pair from the stored flag.
     */
    private void chageRadio(boolean addType) {
        if (addType) {
            zjRb.setChecked(true);
            clearRb.setChecked(false);
            shareData.setKeyValue("addtype", true);
        } else {
            clearRb.setChecked(true);
            zjRb.setChecked(false);
            shareData.setKeyValue("addtype", false);
        }
    }

    /**
     * Both radio buttons share this listener, which passes on the clicked view's id.
     */
    private View.OnClickListener checkedChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            chageRadio(v.getId());
        }
    };

    /**
     * Checks the box only when the stored JSON for languageType parses to an object; an empty or
     * missing value parses to null, which leaves it unchecked.
     */
    public void selectAllCheck() {

        AllColumnBean allColumnBean = new Gson().fromJson(
                SettingShareData.getInstance(mainAct).getKeyValueString(languageType, ""),
                AllColumnBean.class);
        // setChecked fires the checkbox listener only when the state changes, and that listener
        // updates allColumn.
        selectAllCb.setChecked(allColumnBean != null);

        // Visibility is set again here because the listener does not run when the state stays the
        // same.
        if (selectAllCb.isChecked()) {
            allColumnView.setVisibility(View.VISIBLE);
            selectColumnTv.setEnabled(false);
        } else {
            allColumnView.setVisibility(View.GONE);
            selectColumnTv.setEnabled(true);
        }

    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Validation order is empty, then over 50, then below 1. Example: "60" shows the
            // over-limit toast, "0" shows the too-few toast, and "20" is saved.
            if (!TextUtils.isEmpty(selectColumnCountTv.getText().toString().trim())) {
                int num = Integer.valueOf(selectColumnCountTv.getText().toString());
                if (num > 50) {
                    Toast.makeText(mainAct, "栏目条数不能超过50条！", 0).show();
                } else {
                    if (num <= 0) {
                        Toast.makeText(mainAct, "栏目条数不能少于1条！", 0).show();
                    } else {
                        // With all columns selected the count is stored per language and overrides
                        // each column's count in setFristdata; otherwise it is stored under the
                        // selected column's node id.
                        if (allColumn) {
                            AllColumnBean allColumnBean = new AllColumnBean();
                            allColumnBean.setLanguageType(languageType);
                            allColumnBean.setCount(num);
                            // Example: language type X with count 20 stores an AllColumnBean
                            // holding X and 20 under the key X.
                            shareData.setKeyValue(languageType, new Gson().toJson(allColumnBean));
                        } else {
                            // Nothing is stored for a single column when no column is selected.
                            if (selectColumnBean != null) {
                                AudioColumnBean columnBean = new AudioColumnBean();
                                columnBean.setNodeid(selectColumnBean.getNodeid());
                                columnBean.setAudiocount(num);
                                columnBean.setNodename(selectColumnBean.getNodename());
                                columnBean.setLanguagetype(languageType);
                                shareData.setKeyValue(columnBean.getNodeid(),
                                        new Gson().toJson(columnBean));
                            }
                        }
                        Toast.makeText(mainAct, "设置已经保存", 0).show();
                        // Hides the soft keyboard if the input method is active.
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                    }
                }
            } else {
                Toast.makeText(mainAct, "栏目条数不能为空！", 0).show();
            }

        }
    };

    @Override
    public void onShow() {
        // Asks the hosting activity to show this screen's title in the top bar.
        mainAct.onFragmentShowing(this, false, "播放器设置", false, "mTopBack");
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Hides the keyboard after a short delay when the top back button is pressed.
        if (id == R.id.topBack) {
            TimerHideKeyboard(v);
        }
    }

    /**
     * Creates a new Timer on each call, and its task runs 10 ms later on that Timer's thread.
     */
    public static void TimerHideKeyboard(final View v) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            }
        }, 10);
    }

    /**
     * Returns when onCreateView has not run yet; otherwise it recolors the background, texts,
     * buttons and divider lines for the given mode.
     */
    @Override
    public void switchMode(boolean isNight) {
        if (mView == null)
            return;
        mView.setBackgroundResource(isNight ? R.color.night_fmt_background
                : R.color.fmt_background);

        int color = isNight ? getResources().getColor(
                R.color.night_news_read_none) : getResources().getColor(
                R.color.news_read_none);
        int scrollbarBg = isNight ? R.drawable.lv_divider2
                : R.drawable.lv_divider1;
        mainAct.getResources().getDrawable(scrollbarBg);

        // The labels and the three clickable fields all take the same text color.
        setTextViewColor(color, play_setting_tv1, play_setting_tv2,
                play_setting_tv3, play_setting_tv4, play_setting_tv5,
                selectColumnTv, selectColumnCountTv, selectOkTv);
        selectColumnTv.setBackgroundResource(isNight ? R.drawable.play_setting_night_btn_bg
                : R.drawable.play_setting_btn_bg);
        selectColumnCountTv.setBackgroundResource(isNight ? R.drawable.play_setting_night_btn_bg
                : R.drawable.play_setting_btn_bg);
        selectOkTv.setBackgroundResource(isNight ? R.drawable.play_setting_night_btn_bg
                : R.drawable.play_setting_btn_bg);
        // Divider coloring is handled by updateLineBackgroundDrawable, which is not defined here.
        updateLineBackgroundDrawable(play_setting_line1, play_setting_line2, play_setting_line3);

    }

}
