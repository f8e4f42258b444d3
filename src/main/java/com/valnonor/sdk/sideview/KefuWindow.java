/*
 * Side panel that shows a QR image and text from a FuliKefuResult.DataBean. It lets the user save
 * the image to the gallery or open the bean's URL in another app. The bean is stored only after
 * SideWindow's constructor returns, so the image and text are filled in this constructor and
 * initContent only wires the two buttons.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.valnonor.sdk.domain.FuliKefuResult;
import com.valnonor.sdk.util.ImageLoader;

public class KefuWindow extends SideWindow implements View.OnClickListener {
    public ImageView qrImage;
    public FuliKefuResult.DataBean data;

    public KefuWindow(Context context, FuliKefuResult.DataBean data) {
        super(context);
        this.data = data;
        qrImage = findView("iv");
        // The image is loaded from the bean's getPic() into the view that saveImage later reads
        // its bitmap from.
        ImageLoader.loadImage(data.getPic(), qrImage, 0);
        setText("tv", data.getContent());
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_kefu";
    }

    @Override
    public void initContent() {
        setClickListeners(this, "tv_save", "tv_go");
    }

    /**
     * 保存图片到系统相册
     */
    public final void saveImage() {
        //保存图片
        Bitmap bitmap = ((BitmapDrawable) qrImage.getDrawable()).getBitmap();
        // insertImage returns null when the save fails, which selects the failure toast.
        String saved = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "福利客服", "福利客服");
        showToast(saved != null ? "保存成功" : "保存失败");
    }

    @Override
    public void onClick(View view) {
        hideKeyboard();
        if (view == findView("tv_save")) {
            saveImage();
        } else if (view == findView("tv_go")) {
            // ACTION_VIEW on the parsed URL lets the system choose an app to open it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
            getContext().startActivity(intent);
        }
    }
}
