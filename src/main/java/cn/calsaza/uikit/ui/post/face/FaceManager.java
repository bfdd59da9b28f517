/*
 * Builds a fixed table of 40 faces, each pairing a drawable with a name and keyed by index 0 to
 * 39, and serves it to the face picker. getInstance creates one shared instance on its first call.
 * getFaceCount and getFaceList let callers slice the table into pages by index range, and
 * getFaceResIdByName finds a face from its name with the markers removed. No method changes the
 * table after construction.
 */
package cn.calsaza.uikit.ui.post.face;

import android.util.SparseArray;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

public class FaceManager {

    /**
     * The lazily created shared instance, assigned only inside getInstance.
     */
    private static FaceManager mFaceManager = null;

    /**
     * Marker placed at both ends of every face name. getFaceResIdByName strips it before
     * comparing, and because of it these names can never equal the plain "blank" and "delete"
     * names that FaceView gives to filler cells.
     */
    public static final String SPLIT = "△";

    /**
     * Drawables in display order. Index i pairs with faceNameArray[i], so both arrays must keep
     * the same order. The constructor walks the length of this array.
     */
    private final int[] faceResIdArray = {
            R.drawable.i_f01, R.drawable.i_f02, R.drawable.i_f03, R.drawable.i_f04,
            R.drawable.i_f05, R.drawable.i_f06, R.drawable.i_f07, R.drawable.i_f08,
            R.drawable.i_f09, R.drawable.i_f10, R.drawable.i_f11, R.drawable.i_f12,
            R.drawable.i_f13, R.drawable.i_f14, R.drawable.i_f15, R.drawable.i_f16,
            R.drawable.i_f17, R.drawable.i_f18, R.drawable.i_f19, R.drawable.i_f20,
            R.drawable.i_f21, R.drawable.i_f22, R.drawable.i_f23, R.drawable.i_f24,
            R.drawable.i_f25, R.drawable.i_f26, R.drawable.i_f27, R.drawable.i_f28,
            R.drawable.i_f29, R.drawable.i_f30, R.drawable.i_f31, R.drawable.i_f32,
            R.drawable.i_f33, R.drawable.i_f34, R.drawable.i_f35, R.drawable.i_f36,
            R.drawable.i_f37, R.drawable.i_f38, R.drawable.i_f39, R.drawable.i_f40
    };

    /**
     * Names for the drawables above, each a path string wrapped in SPLIT. Entry i names the
     * drawable at index i.
     */
    private final String[] faceNameArray = {
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f01.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f02.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f03.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f04.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f05.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f06.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f07.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f08.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f09.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f10.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f11.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f12.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f13.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f14.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f15.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f16.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f17.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f18.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f19.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f20.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f21.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f22.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f23.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f24.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f25.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f26.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f27.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f28.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f29.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f30.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f31.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f32.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f33.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f34.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f35.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f36.png" + SPLIT,
            SPLIT + "/static/images/ui/emot/" + "baidu/i_f37.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f38.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f39.png" + SPLIT,SPLIT + "/static/images/ui/emot/" + "baidu/i_f40.png" + SPLIT
    };

    /**
     * Faces keyed by index. The keys run from 0 with no gaps, and the index loops in
     * getFaceResIdByName and getFaceList depend on that.
     */
    private final SparseArray<Face> faceSparseArray;

    private FaceManager() {
        faceSparseArray = new SparseArray<>();
        // Extra names without a drawable are ignored, while a drawable without a name would throw
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i< faceResIdArray.length; i++){
            Face face = new Face();
            face.setName(faceNameArray[i]);
            face.setFaceResId(faceResIdArray[i]);
            faceSparseArray.put(i, face);
        }
    }

    /**
     * Double-checked creation. The unlocked check skips the lock once an instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static FaceManager getInstance() {
        if (mFaceManager == null) {
            synchronized (FaceManager.class) {
                if (mFaceManager == null) {
                    mFaceManager = new FaceManager();
                }
            }
        }
        return mFaceManager;
    }

    /**
     * Scans every face in turn and compares name with the stored name after each SPLIT is removed,
     * so the bare path matches but the wrapped form does not. Returns the Face itself, or null
     * when nothing matches. name must be non-null.
     */
    public Face getFaceResIdByName(String name) {
        for(int i=0; i<faceSparseArray.size(); i++){
            Face face = faceSparseArray.get(i);
            if (name.equals(face.getName().replace(SPLIT,""))) {
                return face;
            }
        }
        return null;
    }

    /**
     * Returns the faces from start inclusive to end exclusive in a new list, and start >= end
     * gives an empty list. An index with no key adds null, so callers keep end at or below
     * getFaceCount. With 40 faces, FaceView asks for 0 to 20 and then 20 to 40.
     */
    public List<Face> getFaceList(int start, int end) {
        List<Face> list = new ArrayList<>();
        for(int i=start; i<end; i++) {
            list.add(faceSparseArray.get(i));
        }
        return list;
    }

    public int getFaceCount() {
        return faceSparseArray.size();
    }

}
