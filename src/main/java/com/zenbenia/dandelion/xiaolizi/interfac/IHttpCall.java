/*
 * A callback that receives a MessageBean; BaseRequest keeps one in a static field.
 */
package com.zenbenia.dandelion.xiaolizi.interfac;

import com.zenbenia.dandelion.xiaolizi.bean.MessageBean;

public interface IHttpCall {
   public void onResponse(MessageBean bean);
}
