// Stand-in for the Bmob cloud SDK: answer to BmobQuery.findObjects, delivered on the main thread. The table is the
// simple name of the class given as the type argument of the (anonymous) subclass.
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
