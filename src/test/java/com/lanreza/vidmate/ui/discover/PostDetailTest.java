/*
 * Checks the feed post detail screen, the NineGridLayout image grid, and PostInfo's parcel round
 * trip. A stub server runs for each test, and every image in a built post points at the single
 * image it serves. post(n) builds a post with n images and a video. The first test checks that the
 * detail activity passes its intent extras into its fragment's arguments. The grid test lays out
 * grids 306 px wide and checks cell sizes, positions and the viewer intent. The last test writes a
 * post to a Parcel and reads it back.
 */
package com.lanreza.vidmate.ui.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.model.user.PostInfo;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.ui.discover.detail.FeedDetailActivity;
import com.lanreza.vidmate.ui.discover.detail.FeedDetailFragment;
import com.lanreza.vidmate.ui.discover.detail.ImageDetailActivity;
import com.lanreza.vidmate.utils.ScreenUtils2;
import com.lanreza.vidmate.widgets.NineGridLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    private AppServer server;
    private String image;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        // The avatar, the video cover and every grid image all use this URL, so the last grid
        // check can expect a request for this path.
        image = "http://127.0.0.1:" + server.port() + "/images/push_river.png";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each image gets its own "?n=i" query, so the URLs differ while the same file is served. The
     * parcel test reads 2000 back as the image height, which gives the images a 1:2 width to
     * height ratio.
     */
    private PostInfo post(int images) {
        PostInfo post = new PostInfo();
        post.id = "p1";
        post.type = PostInfo.POST_TYPE_IMAGE;
        post.content = "A walk by the river";
        post.summary = "A walk";
        post.userInfo = new UserInfo();
        post.userInfo.setNickName("Asha");
        post.userInfo.setAvatarUrl(image);
        post.imagesList = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            post.imagesList.add(new PostInfo.ImageInfo(image + "?n=" + i, image, 1000, 2000));
        }
        // The width of 640 is read back after the parcel round trip. The video also makes the
        // detail screen show its video cover.
        post.videoInfo = new PostInfo.VideoInfo("http://h/v.mp4", image, 640, 360);
        post.likedCount = 3;
        return post;
    }

    @Test
    public void thePostDetailShowsThePostWithTheExtrasHandedOn() {
        // Every extra set here except post_info is expected unchanged in the fragment's arguments.
        Intent intent = new Intent(VidmateApplication.getAppContext(), FeedDetailActivity.class).putExtra("post_info", post(3))
                .putExtra("from", "feed").putExtra("post_id", "p1").putExtra("KEY_VIDEO_POS", 4).putExtra("comment_btn", true);
        FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        // The detail fragment is looked up in the info_frame container.
        FeedDetailFragment fragment = (FeedDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.info_frame);
        assertEquals("feed", fragment.getArguments().getString("from"));
        assertEquals("p1", fragment.getArguments().getString("post_id"));
        assertEquals(4, fragment.getArguments().getInt("KEY_VIDEO_POS"));
        assertTrue(fragment.getArguments().getBoolean("comment_btn"));
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("A walk by the river", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_video_cover).getVisibility());
        // A back press is expected to finish the activity rather than only pop the fragment.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A post opened by its id alone hands the id on.
        intent = new Intent(VidmateApplication.getAppContext(), FeedDetailActivity.class).putExtra("post_id", "p2");
        activity = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        fragment = (FeedDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.info_frame);
        assertEquals("p2", fragment.getArguments().getString("post_id"));
    }

    /** A grid 306 px wide with these many images, laid out. */
    private NineGridLayout grid(Activity activity, int images, boolean showAll) {
        // The null listener is cast to pick this constructor overload. Clicks are still checked
        // through the activity that started.
        NineGridLayout grid = new NineGridLayout(activity, (NineGridLayout.OnImageClickListener) null);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(grid, new FrameLayout.LayoutParams(306, 10));
        grid.setIsShowAll(showAll);
        grid.setUrlList(post(images).imagesList);
        // Laying out directly at 306 px gives children fixed positions without a full measure
        // pass. The idle lets any posted layout work run.
        grid.layout(0, 0, 306, 10);
        idle(10);
        return grid;
    }

    /**
     * Returns left, top, width and height, in that order.
     */
    private static int[] cell(View view) {
        return new int[]{view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()};
    }

    @Test
    public void theGridLaysOutItsImagesAndOpensTheViewer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NineGridLayout one = grid(activity, 1, false);
        assertEquals(306, one.getChildAt(0).getWidth());
        // A single image fills the full 306 px width. Its height follows the 1:2 image ratio, 306
        // × 2 = 612, capped at 360 dp on this screen.
        assertEquals(Math.min(612, ScreenUtils2.dp2px(activity, 360)), one.getChildAt(0).getHeight());

        NineGridLayout two = grid(activity, 2, false);
        // Two images split 306 px around a 3 px gap: (306 − 3) / 2 = 151.5, which is truncated to
        // 151. The second image then starts at 151 + 3 = 154.
        assertEquals(151, two.getChildAt(1).getWidth());
        assertEquals(154, two.getChildAt(1).getLeft());
        NineGridLayout five = grid(activity, 5, false);
        // Three to a row with 3 px gaps gives (306 − 6) / 3 = 100. Image 4 is in row 1, column 1,
        // so it sits at 100 + 3 = 103 on both axes. Two rows make the grid 2 × 100 + 3 = 203 tall.
        assertEquals(100, cell(five.getChildAt(4))[2]);
        assertEquals(103, cell(five.getChildAt(4))[0]);
        assertEquals(103, cell(five.getChildAt(4))[1]);
        assertEquals(203, five.getLayoutParams().height);

        NineGridLayout twelve = grid(activity, 12, false);
        // Without show-all, twelve images give ten children: nine images plus a trailing label
        // showing the rest, 12 − 9 = 3.
        TextView more = (TextView) twelve.getChildAt(twelve.getChildCount() - 1);
        assertEquals("+3", more.getText().toString());
        assertEquals(10, twelve.getChildCount());
        NineGridLayout all = grid(activity, 12, true);
        assertEquals(12, all.getChildCount());
        // With show-all, all twelve are shown as four rows of three: 4 × 100 plus three 3 px gaps.
        assertEquals(4 * 100 + 3 * 3, all.getLayoutParams().height);

        // The viewer receives the clicked index and all twelve URLs, including the ones hidden
        // behind the label.
        twelve.getChildAt(4).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(4, viewer.getIntExtra("index", 0));
        assertEquals(12, viewer.getStringArrayListExtra("urls").size());
        // Confirms that the grid's images were actually requested from the stub server.
        await(() -> server.requests.contains("/images/push_river.png"));
    }

    @Test
    public void aPostSurvivesAParcelAndFoldsLongTexts() {
        PostInfo post = post(2);
        post.isForwarded = true;
        post.originSummary = "short";
        // Builds a 300-character string of 'a' by replacing the NUL characters of a new char
        // array.
        post.content = new String(new char[300]).replace('\0', 'a');
        Parcel parcel = Parcel.obtain();
        post.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before createFromParcel, or reading starts at the
        // end of the written data.
        parcel.setDataPosition(0);
        PostInfo back = PostInfo.CREATOR.createFromParcel(parcel);
        assertEquals("Asha", back.userInfo.getNickName());
        assertEquals(640, back.videoInfo.width);
        assertEquals(2, back.imagesList.size());
        assertEquals(2000, back.imagesList.get(1).height);
        assertEquals(3, back.likedCount);
        assertTrue(back.isForwarded);
        // The 300-character text needs folding, but a short text does not. The check runs on the
        // copy read back from the parcel.
        assertTrue(back.needShowMore());
        back.content = "short text";
        assertFalse(back.needShowMore());
    }
}
