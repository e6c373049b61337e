package com.talvotia.listen_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.rightmenu.PreferencesUtils;
import com.talvotia.listen_news.rightmenu.WeiboFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 分享: the share window reports the sharing service's failure; binding Sina Weibo is refused and stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private MainAct main;

    @Before
    public void startApp() throws Exception {
        // Wi-Fi is set before AppRun.start so the app starts on that network.
        NewsDetailJobTest.startOnWifi();
        main = AppRun.start();
    }

    @After
    public void endApp() {
        // Undoes any real service binding so the next test starts without it.
        AppRun.clearBindRealServices();
    }

    @Test
    public void theShareWindowShowsTheServicesFailure() throws Exception {
        NewsDetailFragment detail = NewsDetailJobTest.openFromList(main, "上海", "地铁新线今日开通试运营");
        NewsDetailJobTest.tap(detail, "action://share?newsid=1001&newstitle=地铁新线今日开通试运营");
        // The share window is not in the activity's view tree, so it is taken from Robolectric's
        // record of the last popup window shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView targets = (GridView) window.getContentView().findViewById(R.id.share_gv);
        assertNotNull(NewsDetailJobTest.find(targets.getAdapter().getView(3, null, targets), "新浪微博"));
        // performItemClick takes a view, a position and an id; position 3 is the Sina Weibo cell
        // checked above.
        targets.performItemClick(null, 3, 3);
        AppRun.idle();
        assertFalse(window.isShowing());
        assertEquals("分享失败：sharing to SinaWeibo is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingSinaWeiboIsRefusedAndNothingIsStored() throws Exception {
        main.findViewById(R.id.rightID).performClick();
        AppRun.idle();
        GridView settings = (GridView) main.findViewById(R.id.gridView);
        View item = settings.getAdapter().getView(5, null, settings);
        assertEquals("账号分享设置", ((TextView) item.findViewById(R.id.item_text)).getText().toString());
        item.performClick();
        // Null is returned until the fragment on top is a WeiboFragment, that is, until the
        // account screen has been pushed.
        WeiboFragment accounts = (WeiboFragment) AppRun.waitFor(() -> NewsDetailJobTest.top(main) instanceof WeiboFragment
                ? NewsDetailJobTest.top(main) : null, "the account screen");
        TextView bind = (TextView) accounts.getView().findViewById(R.id.weibo_sina_btn);
        bind.performClick();
        AppRun.idle();
        assertEquals("请安装新浪客户端！", ShadowToast.getTextOfLatestToast());

        // Registering a package named com.sina.weibo with the shadow package manager turns the
        // bind reply from the install prompt into 取消授权.
        PackageInfo sina = new PackageInfo();
        sina.packageName = "com.sina.weibo";
        shadowOf(main.getPackageManager()).installPackage(sina);
        bind.performClick();
        AppRun.idle();
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertNull(PreferencesUtils.getValue(main, "access_sina_token"));
        assertEquals("绑定", bind.getText().toString());
    }
}
