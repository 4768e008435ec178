/*
 * Drives the news list, comment, praise, collection and share screens, the healthy-video screens,
 * and the image and video viewers against the stub server, as the user me from RecordsTest. Most
 * tests open a screen with Robolectric, click its views, and poll with waitFor until an
 * asynchronous answer shows in the UI. Praise counts and collections are read straight from
 * server.info under the server's lock. Tests that change server items or the server URL restore
 * them in finally blocks, so later tests see the usual data. The details helper opens an item and
 * returns only after its WebView has loaded the item's page for me.
 */
package com.torviza.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torviza.activity.CollectionActivity;
import com.torviza.activity.CommentActivity;
import com.torviza.activity.HealthyVideoListActivity;
import com.torviza.activity.HealthyVideoPlayActivity;
import com.torviza.activity.InformationDetailsActivity;
import com.torviza.activity.VideoPlayActivity;
import com.torviza.activity.ViewPagerActivity;
import com.torviza.bean.Informations;
import com.torviza.bean.HealthyVideo;
import com.torviza.fragment.InfoFragment;
import com.torviza.records.RecordsTest;
import com.torviza.uitl.PathUtil;
import com.torviza.view.LoadingDialog;
import com.torviza.view.XListViewHeader;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: news, comments, praise, collection, sharing; healthy videos; image and video viewers. */
public class InfoJobsTest extends RecordsTest {

    @Before
    public void sdCard() {
        // External storage is marked mounted before each test, because several tests expect files
        // saved under PathUtil's picture and download folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static boolean toasted(String text) {
        // This is true only while the latest toast shows exactly this text, so the waits poll it
        // until the expected message appears.
        return ShadowToast.getLatestToast() != null && text.equals(toast());
    }

    private static String page(int infoId) {
        // The URL ends with uid=, so callers append me's id to get the exact address the WebView
        // loads.
        return server.baseUrl() + "/news.html?nid=" + infoId + "&uid=";
    }

    /** An item's details as InfoFragment opens them, once its page is loaded. */
    private InformationDetailsActivity details(int infoId) throws Exception {
        // The intent carries the item id and the summary "简介". The share test later expects that
        // summary inside the shared text.
        InformationDetailsActivity d = open(InformationDetailsActivity.class,
                new Intent().putExtra("infodId", infoId).putExtra("info", "简介")).get();
        WebView web = (WebView) d.findViewById(R.id.webview);
        // The wait ends only after the activity has fetched the item and pointed the WebView at
        // this user's page for it.
        waitFor(() -> (page(infoId) + me.getUserId()).equals(shadowOf(web).getLastLoadedUrl()));
        return d;
    }

    private static int count(int infoId, String key) {
        synchronized (server) {
            // The lock is taken because the server updates this map while answering the app's
            // requests.
            return server.info.items.get(infoId).getIntValue(key);
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListRefreshesAndOpensDetailsWithThePage() throws Exception {
        // InfoFragment runs in a bare FragmentActivity, added over the content view, and the test
        // waits for its view to exist before looking up the list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoFragment info = new InfoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commit();
        waitFor(() -> info.getView() != null);
        ListView lv = (ListView) info.getView().findViewById(R.id.listview);
        // rows() strips XListView's header and footer, so the count is only the three news items
        // the stub server returns.
        waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() == 3);
        assertEquals("少盐少油，多吃蔬菜水果，控制体重。", text(rows(lv).getView(0, null, lv), R.id.info_conetent));
        info.onRefresh();
        waitFor(() -> toasted("刷新完成"));

        // Position 0 of the full list is the pull-to-refresh header, so position 1 is the first
        // item, and its details must load item 1's page.
        lv.performItemClick(null, 1, 1);
        InformationDetailsActivity d = next(host, InformationDetailsActivity.class);
        WebView web = (WebView) d.findViewById(R.id.webview);
        waitFor(() -> (page(1) + me.getUserId()).equals(shadowOf(web).getLastLoadedUrl()));
        // The page is fetched directly from the server, because the shadow WebView only records
        // which URL it was given.
        String html = new String(new URL(page(1)).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("高血压患者的日常饮食"));
    }

    @Test
    public void afterAFailedFirstLoadOrTheListsEndARefreshLoadsAgain() throws Exception {
        // Port 1 on localhost refuses connections, so the fragment's first load fails. Web.init is
        // called after each property change so that the app uses the new base URL.
        System.setProperty("torviza.server", "http://127.0.0.1:1"); // no network for the first load
        Web.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoFragment info = new InfoFragment();
        try {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commit();
            // The wait ends once the loading dialog has appeared and been dismissed, which means
            // the failed request has finished.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The restore runs in finally, so a failure here cannot leave later tests pointing at
            // the dead address.
            System.setProperty("torviza.server", server.baseUrl());
            Web.init(RuntimeEnvironment.getApplication());
        }
        ListView lv = (ListView) info.getView().findViewById(R.id.listview);
        info.onRefresh();
        waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() == 3);

        // The last position of the unwrapped adapter is the XListView footer.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        // Clicking the footer asks for the next page. With no further items, the footer hint must
        // change to "没有更多了".
        footer.performClick(); // there is no second page
        waitFor(() -> hint.getText().toString().equals("没有更多了"));
        info.onRefresh();
        // A refresh must set the footer hint back to "查看更多", which shows that paging was reset.
        waitFor(() -> hint.getText().toString().equals("查看更多"));
    }

    @Test
    public void aRefreshAnsweredAfterTheNewsPageIsLeftIsPassedOver() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoFragment info = new InfoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commit();
        waitFor(() -> info.getView() != null);
        ListView lv = (ListView) info.getView().findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() == 3);
        XListViewHeader header = (XListViewHeader) lv.getAdapter().getView(0, null, lv);
        // The fragment is removed while the lock is still held, so it is gone before the server
        // can produce any reply.
        synchronized (server) { // the server answers once the page is left
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400},
                    {MotionEvent.ACTION_UP, 400}}) { // pulled down and let go
                // The finger moves from y 10 to y 400 at x 50. The assertion that follows expects
                // this drag to leave the header refreshing.
                lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
            }
            assertEquals(XListViewHeader.STATE_REFRESHING, header.getState());
            host.getSupportFragmentManager().beginTransaction().remove(info).commit();
            host.getSupportFragmentManager().executePendingTransactions();
        }
        // The late reply is expected to return the header to its normal state even though the
        // fragment has already been removed.
        waitFor(() -> header.getState() == XListViewHeader.STATE_NORMAL);
    }

    @Test
    public void emptyCommentIsRefusedThenCommentIsPostedAndListed() throws Exception {
        InformationDetailsActivity d = details(2);
        d.findViewById(R.id.tocomm).performClick();
        // The comment box is the latest dialog. Posting with the field empty must toast at once,
        // since the assertion runs without waiting.
        Dialog post = ShadowDialog.getLatestDialog();
        post.findViewById(R.id.post).performClick();
        assertEquals("评论内容不能为空", toast());
        ((EditText) post.findViewById(R.id.content)).setText("很实用，谢谢");
        post.findViewById(R.id.post).performClick();
        waitFor(() -> toasted("发表评论成功"));

        // The right-hand button in the action bar's custom title opens the item's comment list.
        d.getActionBar().getCustomView().findViewById(R.id.titleText_right).performClick();
        CommentActivity comments = next(d, CommentActivity.class);
        ListView lv = (ListView) comments.findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() > 0);
        View row = rows(lv).getView(0, null, lv);
        assertEquals("很实用，谢谢", text(row, R.id.content));
        assertEquals("李患者", text(row, R.id.name));
    }

    @Test
    public void praiseOnlyOnceAndCollectUntilUncollected() throws Exception {
        InformationDetailsActivity d = details(3);
        // The count is read before praising so that the test can check an increase of exactly one.
        int praises = count(3, "praiseCount");
        d.findViewById(R.id.zan).performClick();
        waitFor(() -> count(3, "praiseCount") == praises + 1);
        // A second details screen for the same item must refuse another praise with an alert and
        // leave the server's count unchanged.
        details(3).findViewById(R.id.zan).performClick();
        assertEquals("已经点赞过了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(praises + 1, count(3, "praiseCount"));

        // Collecting happens on one details screen and uncollecting on another, and the collection
        // list must follow both changes.
        d.findViewById(R.id.shoucang).performClick();
        waitFor(() -> toasted("收藏成功"));
        ActivityController<CollectionActivity> c = open(CollectionActivity.class, new Intent());
        ListView lv = (ListView) c.get().findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() == 1);
        assertEquals("糖尿病患者运动指南", text(rows(lv).getView(0, null, lv), R.id.info_title));
        // Position 1 is the first collected item, because the list header takes position 0.
        lv.performItemClick(null, 1, 1);
        InformationDetailsActivity again = next(c.get(), InformationDetailsActivity.class);
        WebView web = (WebView) again.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        again.findViewById(R.id.shoucang).performClick();
        waitFor(() -> toasted("取消收藏成功"));
        // Pausing and resuming the collection screen makes it reload its list, after which the
        // uncollected item must be gone.
        c.pause().resume();
        waitFor(() -> rows(lv).getCount() == 0);
    }

    @Test
    public void aRecycledCollectionRowGetsNoPictureOfTheItemBefore() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // Only item 1 gets a picture. Items 1 and 2 are both put into me's collection directly on
        // the server.
        server.files.files.put("news_1.jpg", jpg.toByteArray());
        synchronized (server) {
            server.info.items.get(1).put("zoomUrl", server.baseUrl() + "/file/news_1.jpg");
            server.info.collected.computeIfAbsent(me.getUserId(), k -> new HashSet<>()).addAll(List.of(1, 2));
        }
        try {
            ListView lv = (ListView) open(CollectionActivity.class, new Intent()).get().findViewById(R.id.listview);
            waitFor(() -> rows(lv).getCount() == 2);
            // The server's order is not assumed, so p is item 1's position. For example, if row 0
            // holds item 1, then p is 0 and item 2 is at 1.
            int p = ((Informations) rows(lv).getItem(0)).getInfoId() == 1 ? 0 : 1;
            View row = rows(lv).getView(p, null, lv); // item 1's picture loading
            // Passing row as the convertView reuses the same view for item 2 while item 1's
            // picture may still be loading into it.
            rows(lv).getView(1 - p, row, lv); // the row scrolled out and back for item 2, which has none
            long settled = System.currentTimeMillis() + 2000;
            // The test waits two seconds of wall-clock time so that any late picture has time to
            // land on the reused view.
            waitFor(() -> System.currentTimeMillis() > settled); // item 1's picture loaded meanwhile
            // The reused row must end up showing bg_pic_05, not the picture downloaded for item 1.
            assertEquals(R.drawable.bg_pic_05, shadowOf(((ImageView) row.findViewById(R.id.info_img)).getDrawable()).getCreatedFromResId());
        } finally {
            synchronized (server) {
                // The picture URL is removed in finally so that other tests see item 1 without a
                // picture.
                server.info.items.get(1).remove("zoomUrl");
            }
        }
    }

    @Test
    public void shareNewsItem() throws Exception {
        InformationDetailsActivity d = details(1);
        d.findViewById(R.id.share).performClick();
        // The share button starts a chooser, and the actual send intent travels as its
        // EXTRA_INTENT.
        Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is three lines: the item title, the summary passed to the activity, and
        // me's page URL.
        assertEquals("高血压患者的日常饮食\n简介\n" + page(1) + me.getUserId(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void healthyVideoPlaysTheGuideClipThenTheDownloadedVideo() throws Exception {
        HealthyVideoListActivity list = open(HealthyVideoListActivity.class, extras("USERINFO", me)).get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Each row in this list is a single TextView, so its text is read directly.
        waitFor(() -> rows(lv).getCount() == 2);
        assertEquals("高血压患者如何正确测量血压", ((TextView) rows(lv).getView(0, null, lv)).getText().toString());
        lv.performItemClick(null, 1, 1);
        HealthyVideoPlayActivity play = next(list, HealthyVideoPlayActivity.class);
        VideoView video = (VideoView) play.findViewById(R.id.video);
        // The guide clip from the app's raw resources must be set first. The downloaded video only
        // follows its completion.
        waitFor(() -> ("android.resource://com.zalrelix.member/" + R.raw.video).equals(shadowOf(video).getVideoURIString()));
        // Completion is fired through the shadow, because no clip actually plays under
        // Robolectric.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // After completion the video URI is a local file path, and the file's bytes must equal
        // those on the server.
        byte[] got = Files.readAllBytes(new File(shadowOf(video).getVideoURIString()).toPath());
        assertArrayEquals(server.files.files.get("healthy_video_1.mp4"), got);
    }

    @Test
    public void imageViewerSwipesAndDownloadsTheShownImage() throws Exception {
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            // Widths 40 and 41 keep the two images apart. Each image is also stored under an _s
            // name, which serves as its smaller copy.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            server.files.files.put("viewer" + i + ".jpg", jpg.toByteArray());
            server.files.files.put("viewer" + i + "_s.jpg", jpg.toByteArray());
            urls[i] = server.baseUrl() + "/file/viewer" + i + ".jpg";
        }
        Activity v = open(ViewPagerActivity.class, new Intent().putExtra("key_url", urls).putExtra("key_postion", 0)).get();
        ViewPager pager = (ViewPager) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
        // The title shows position over count and must change when the pager moves.
        assertEquals("1/2", v.getTitle().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", v.getTitle().toString());
        pager.getChildAt(1).findViewById(R.id.download).performClick();
        // The shown image is saved with a HEALTHY_ prefix in PathUtil's download folder, and the
        // wait polls until the file appears.
        File saved = new File(PathUtil.FRIENDS_PICTURE_PATH_IN_DOWNLOAD, "HEALTHY_viewer1.jpg");
        waitFor(saved::exists);
        assertArrayEquals(server.files.files.get("viewer1.jpg"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void videoPlayerPlaysTheUrlAndCloses() throws Exception {
        String url = server.baseUrl() + "/file/healthy_video_2.mp4";
        Activity p = open(VideoPlayActivity.class, new Intent().putExtra("view_url", url)).get();
        assertEquals(url, shadowOf((VideoView) p.findViewById(R.id.video)).getVideoURIString());
        // The full-screen button is expected to finish the player.
        p.findViewById(R.id.edit_fllscrren).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void healthyVideosRefreshAndOutliveAFailedDownloadAndPlaybackErrors() throws Exception {
        HealthyVideoListActivity list = open(HealthyVideoListActivity.class, extras("USERINFO", me)).get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> rows(lv).getCount() == 2);
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // These are the same downward drag used on the news list, timed from the current
            // uptime.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0)); // pulled down
        }
        View spinner = lv.findViewById(R.id.xlistview_header_progressbar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The header spinner shows during the refresh and must be hidden again once the answer
        // arrives.
        waitFor(() -> spinner.getVisibility() == View.INVISIBLE);

        lv.performItemClick(null, 1, 1);
        HealthyVideoPlayActivity play = next(list, HealthyVideoPlayActivity.class);
        VideoView video = (VideoView) play.findViewById(R.id.video);
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        // The error listener must return true, which tells the player the error was handled.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));

        // This video points at a file the server does not have, so its download must fail.
        HealthyVideo gone = new HealthyVideo();
        gone.setVideoUrl(server.baseUrl() + "/file/gone.mp4");
        gone.setVideoDesc("已下架的视频");
        HealthyVideoPlayActivity failed = open(HealthyVideoPlayActivity.class, extras("HEALTHYVIDEO", gone)).get();
        waitFor(() -> toasted("Paly error, please check url exist!"));
        // The loading dialog, if one was shown, must be closed after the failure.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof LoadingDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // Pressing start after the failure must leave the player with no video URI at all.
        failed.findViewById(R.id.start).performClick();
        assertEquals(null, shadowOf((VideoView) failed.findViewById(R.id.video)).getVideoURIString()); // not the video seen before

        Activity p = open(VideoPlayActivity.class, new Intent().putExtra("view_url", server.baseUrl() + "/file/gone.mp4")).get();
        // The simple player, given the same missing URL, must also report its errors as handled.
        assertTrue(shadowOf((VideoView) p.findViewById(R.id.video)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
    }

    @Test
    public void viewerImagesStayDrawableWhenPagedAwayFromAndAfterTheScreenStops() throws Exception {
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            // Thumbnails are 20 pixels wide and the full images 50, 51 and 52, so a bitmap's width
            // shows which file was drawn.
            for (String name : new String[]{"kept" + i + ".jpg", "kept" + i + "_s.jpg"}) { // the image and its smaller thumbnail
                ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(name.contains("_s") ? 20 : 50 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
                server.files.files.put(name, jpg.toByteArray());
            }
            urls[i] = server.baseUrl() + "/file/kept" + i + ".jpg";
        }
        ActivityController<ViewPagerActivity> c = open(ViewPagerActivity.class, new Intent().putExtra("key_url", urls).putExtra("key_postion", 0));
        ViewPager pager = (ViewPager) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(1);
        // The main looper is idled so that the pager finishes adding and laying out its pages.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = pager.getChildAt(1); // pages are added in order: 0, 1, then 2
        page.findViewById(R.id.download).performClick();
        ImageView photo = (ImageView) page.findViewById(R.id.photoview);
        // Width 51 shows that page 1's full image has replaced its 20-pixel thumbnail.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 51);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        pager.setCurrentItem(0); // page 2 goes
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Moving away from page 1 must not recycle the bitmap it is showing.
        assertFalse(shown.isRecycled());
        // The screen goes through a full stop and restart, after which the same bitmap must still
        // be usable.
        c.pause().stop().restart().start().resume();
        assertFalse(shown.isRecycled());
    }
}
