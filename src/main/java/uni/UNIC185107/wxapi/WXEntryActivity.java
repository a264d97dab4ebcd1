/*
 * Declares no members, so all its behavior comes from the inherited Weixin OAuth callback
 * activity.
 */
package uni.UNIC185107.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
