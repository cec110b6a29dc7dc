/*
 * Reports a player's role or server choice, and an active-user ping, to the backend.
 * recordUserRole copies the role fields into a Pay object and sends it through Req on a background
 * thread; at the same time it builds a RoleEvent for AnalyticsAgent on the caller's thread, and
 * adds a must-send event for server selection. recordValidUser sends only the backend request.
 * Both retry until a result with resultCode 0 or until their attempts run out, and neither passes
 * the outcome back to the caller.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.core.common.event.MustSendEvent;
import com.jtly.jtlyanalytics.core.common.event.RoleEvent;

public class CUserUtil
{

    /**
     * 记录用户角色
     *
     * @param _ctx
     * @param event
     * @param serverId
     * @param server
     * @param roleId
     * @param role
     * @param cbi
     * @param reserved
     * @param level
     */
    @SuppressWarnings("unused")
    public static void recordUserRole(Context _ctx, String event, String serverId,
                                      String server, String roleId, String role, String cbi, String reserved, String level)
    {
        // The worker thread captures the application context rather than the caller's context.
        final Context ctx = _ctx.getApplicationContext();
        final Pay pay = new Pay();

        // A null callback value becomes "" for both the backend request and the analytics event.
        if (cbi == null)
        {
            cbi = "";
        }

        pay.setCallBackInfo(cbi);
        pay.setRole(role);
        pay.setRoleId(roleId);
        pay.setServer(server);
        pay.setServerId(serverId);

        Thread t = new Thread()
        {
            public void run()
            {
                // At most two attempts; a null result or any non-zero resultCode counts as a
                // failure and triggers the next attempt.
                for (int i = 2; i > 0; --i)
                {
                    Result rs = Req.getInstance(ctx).doRecordUserRole(pay);
                    if (rs != null && rs.resultCode == 0)
                    {
                        break;
                    }
                }
            }
        };
        t.start();


        // Built and tracked without waiting for the background request, so analytics runs whatever
        // the backend returns.
        RoleEvent ev = new RoleEvent();
        ev.setEventName(event);
        ev.setUserId(String.valueOf(Session.getUserId(ctx)));
        ev.setRoleId(roleId);
        ev.setCallBackInfo(cbi);

        ev.setRoleName(role);


        ev.setServerId(serverId);
        ev.setServerName(server);
        ev.setRoleLevel(level);//角色等级

        AnalyticsAgent.trackRoleEvent(_ctx, ev);
        // event must be non-null here; only "EV-SelectServer" sends an extra must-send event
        // carrying the user id.
        if (event.equals("EV-SelectServer"))
        {
            AnalyticsAgent.trackMustSendEvent(_ctx,
                    new MustSendEvent(
                            "EV-ClickGMSV01", ""
                            + Session.getUserId(_ctx)));
        } else if (event.equals("EV-CreateRole"))
        {

        } else if (event.equals("EV-RoleLevelUp"))
        {
        } else if (event.equals("EV-onPassKeyGameCard"))
        {
        } else if (event.equals("EV-VipLevelUp"))
        {
        }
    }

    /**
     * 记录活跃用户
     *
     * @param _ctx
     */
    public static void recordValidUser(Context _ctx)
    {
        // Unlike recordUserRole, the caller's context is handed to the thread as it is.
        final Context ctx = _ctx;

        Thread t = new Thread()
        {
            public void run()
            {
                // At most three attempts, with the same success test as recordUserRole.
                for (int i = 3; i > 0; --i)
                {
                    Result rs = Req.getInstance(ctx).doValidUser();
                    if (rs != null && rs.resultCode == 0)
                    {
                        break;
                    }
                }
            }
        };

        t.start();
    }
}
