// Stand-in for the Bmob cloud SDK's base of stored objects. save() appends the object as a new row of its table
// (the subclass's simple name) kept on the device, with a new objectId and createdAt ("yyyy-MM-dd HH:mm:ss").
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class BmobObject {
    private String objectId;
    private String createdAt;

    public void save(Context context, final SaveListener listener) {
        String table = getClass().getSimpleName();
        try {
            synchronized (BmobTable.LOCK) {
                JSONArray rows = BmobTable.read(context, table);
                objectId = UUID.randomUUID().toString().substring(0, 10);
                createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                rows.put(BmobTable.toJson(this));
                BmobTable.write(context, table, rows);
            }
        } catch (final Exception e) {
            if (listener != null) {
                BmobTable.post(() -> listener.onFailure(2, e.toString()));
            }
            return;
        }
        if (listener != null) {
            BmobTable.post(listener::onSuccess);
        }
    }
}
