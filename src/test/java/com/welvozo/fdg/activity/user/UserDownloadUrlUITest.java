package com.welvozo.fdg.activity.user;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/**
 * Mine's 邀请会员 row opens /user/UserDownloadUrlUI with no extras (MineIndexUI and the user route table are not
 * in the build yet): the page shows the download QR image whose address 3072 gives, fetched through Fresco.
 */
public class UserDownloadUrlUITest extends AppTestBase {

    @Test
    public void theDownloadQrImageFromTheServersLinkIsShown() {
        Accounts.logIn(server, "10001");
        UserDownloadUrlUI ui = Robolectric.buildActivity(UserDownloadUrlUI.class).setup().get();
        ImageView image = ui.findViewById(R.id.image_url);
        // Fresco loads the image off the main thread, so this waits for the drawable instead of
        // calling settle().
        await(() -> image.getDrawable() != null);

        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth()); // files/placeholder.png, the seeded poster
        assertEquals(64, shown.getHeight());
        // The loading view hides once the image is in.
        assertEquals(View.GONE, ui.loadingView.getVisibility());
        // 微信未安装(所用的微信 SDK 认不出已签名的微信)：两个分享按钮不可用
        assertFalse(ui.findViewById(R.id.share_wechat_friends).isEnabled());
        assertFalse(ui.findViewById(R.id.share_wechat_moment).isEnabled());
    }

    @Test
    public void withoutAPosterThePageShowsTheLoadFailure() {
        // Deletes the first poster row by its url, so the page has no image to fetch.
        server.store().delete("share_posters", "url", server.store().rows("share_posters").get(0).optString("url"));
        UserDownloadUrlUI ui = Robolectric.buildActivity(UserDownloadUrlUI.class).setup().get();
        settle();

        assertEquals(View.VISIBLE, ui.loadingView.findViewById(com.telnevan.frame.R.id.loadingFail).getVisibility());
        // Only the failure view shows, and no drawable is ever set.
        assertNull(((ImageView) ui.findViewById(R.id.image_url)).getDrawable());
    }
}
