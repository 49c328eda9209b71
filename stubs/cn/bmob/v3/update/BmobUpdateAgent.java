// Stand-in for the Bmob update checker (cn.bmob.v3.update.BmobUpdateAgent): no traffic, so no update
// is ever offered.
package cn.bmob.v3.update;

import android.content.Context;

public class BmobUpdateAgent {

    public static void update(Context context) {
    }
}
