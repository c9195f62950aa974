/*
 * Opens the system picture picker and turns its result into files in the cache. A Model from
 * openGallery collects the settings. forResult copies the maximum count and the compress threshold
 * into static fields and starts the picker from the fragment or the activity. When the result
 * comes back, obtainMultipleResult reads those statics, copies each picked picture to
 * cache/picture, and makes a JPEG copy of any picture over the threshold. Because the settings are
 * static, they come from the most recent forResult in the process.
 */
package com.rennonix.gamesdk.container.pictureselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.rennonix.gamesdk.container.pictureselector.entity.LocalMedia;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.outer.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：打开系统的图片选择器 (ACTION_GET_CONTENT image/*)，结果在 onActivityResult 里用
 * {@link #obtainMultipleResult(Intent)} 取出，每张图复制到缓存目录。
 */
public final class PictureSelector {
    private static final String TAG = "PictureSelector";
    /** Settings of the last opened picker, applied to its result. */
    private static int maxNum = Integer.MAX_VALUE;
    /**
     * -1 means compression is off; any other value is a threshold in KB.
     */
    private static int compressKb = -1;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * mimeType is not read. Model is an inner class, so forResult knows this selector's activity
     * or fragment.
     */
    public Model openGallery(int mimeType) {
        return new Model();
    }

    /**
     * The pictures of a picker result (at most the last picker's maxSelectNum); empty for null.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            // A multiple pick comes back as ClipData. getData is used only when ClipData gave
            // nothing, so a single pick that also sets ClipData is not counted twice.
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        Context context = CoreManager.getContext();
        File dir = new File(context.getCacheDir(), "picture");
        dir.mkdirs();
        for (Uri uri : uris) {
            // The count is taken from result.size(), so failed copies do not use up the limit:
            // with maxNum 3 and five pictures where the second fails, the first, third and fourth
            // are kept.
            if (result.size() >= maxNum) {
                break;
            }
            // The result index keeps file names distinct within the same millisecond.
            File file = new File(dir, System.currentTimeMillis() + "_" + result.size() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which stops the loop; it cannot return
                // 0 here because the buffer is not empty.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                Log.e(TAG, "copy " + uri + " failed: " + e);
                // A picture that fails to copy is left out, so the list can be shorter than the
                // pick.
                continue;
            }
            // Holds the copy's path and the compressed path, or null when no compressed copy was
            // made.
            result.add(new LocalMedia(file.getPath(), compress(file)));
        }
        return result;
    }

    /** Re-encodes a picture over the compress size to JPEG; null when off, small or undecodable. */
    private static String compress(File file) {
        // Multiplying by 1024L keeps large KB values from overflowing an int. For example,
        // compressKb 100 leaves every file of up to 102400 bytes as it is.
        if (compressKb < 0 || file.length() <= compressKb * 1024L) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }
        // The compressed copy sits beside the original with a "c_" prefix, and the original is
        // kept.
        File out = new File(file.getParent(), "c_" + file.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the success and the failure path, after the returned path has been
            // computed.
            bitmap.recycle();
        }
    }

    /** The picker's settings; camera, span, preview and glide sizes have no use with the system picker. */
    public final class Model {
        /**
         * Integer.MAX_VALUE means no limit unless maxSelectNum is called.
         */
        private int max = Integer.MAX_VALUE;
        private boolean multiple;
        private boolean compress;
        private int minCompressKb;

        public Model maxSelectNum(int n) {
            max = n;
            return this;
        }

        public Model minSelectNum(int n) {
            return this;
        }

        public Model imageSpanCount(int n) {
            return this;
        }

        public Model glideOverride(int w, int h) {
            return this;
        }

        /** 2 = 多选. */
        public Model selectionMode(int mode) {
            // Only mode 2 allows a multiple pick; any other value gives a single pick.
            multiple = mode == 2;
            return this;
        }

        public Model previewImage(boolean b) {
            return this;
        }

        public Model previewVideo(boolean b) {
            return this;
        }

        public Model enablePreviewAudio(boolean b) {
            return this;
        }

        public Model isCamera(boolean b) {
            return this;
        }

        public Model compress(boolean enable) {
            compress = enable;
            return this;
        }

        public Model previewEggs(boolean b) {
            return this;
        }

        /** KB; pictures up to this size stay as they are. */
        public Model minimumCompressSize(int kb) {
            minCompressKb = kb;
            return this;
        }

        public Model isGif(boolean b) {
            return this;
        }

        public Model synOrAsy(boolean b) {
            return this;
        }

        public void forResult(int requestCode) {
            // Stored when the picker opens, so a second forResult made before the first result
            // arrives overwrites the settings the first result will use.
            maxNum = max;
            // With compression off, minCompressKb is ignored. With compression on and 0 KB, every
            // non-empty picture gets a compressed copy.
            compressKb = compress ? minCompressKb : -1;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            // create sets exactly one of fragment and activity, so the result goes to the
            // fragment's onActivityResult when there is a fragment, and to the activity's
            // otherwise.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
