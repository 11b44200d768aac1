/*
 * A single-method callback that carries one source's load outcome as a ResponseBean.
 */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.util.ResponseBean;

/** Receives a source's load result (the UnionWorker implements it). */
public interface IExtendCallback {

    void onAdLoad(ResponseBean responseBean);
}
