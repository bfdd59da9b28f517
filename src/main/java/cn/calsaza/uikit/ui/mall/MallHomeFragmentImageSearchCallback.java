/*
 * Handles the result of an image upload for image search from the mall home fragment: a failure
 * shows the error message in a toast, and a success opens search details for the returned URL.
 */
package cn.calsaza.uikit.ui.mall;

import android.widget.Toast;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.UploadResp;

class MallHomeFragmentImageSearchCallback implements HNCallback<UploadResp, HNError> {

    final MallHomeFragment fragment;

    MallHomeFragmentImageSearchCallback(MallHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(HNError error) {
        Toast.makeText(fragment.mContext, error.msg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(UploadResp uploadInfoResp) {
        // The category is switched to 3 only for the openSearchDetail call and then restored, so
        // the fragment keeps its own selection.
        int category = fragment.mSearchCategoryId;
        fragment.mSearchCategoryId = 3; // 以图搜索
        fragment.openSearchDetail(uploadInfoResp.getUrl());
        fragment.mSearchCategoryId = category;
    }
}
