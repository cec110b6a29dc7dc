// Stand-in for HMS game services (com.huawei.hms.jos): the player of the account that AccountStandIn signs in.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountStandIn;
import com.huawei.hms.support.account.result.AuthAccount;

public final class Games {
    private Games() {
    }

    /** The signed-in account's player: its union and open id are the user id, its player id the token. */
    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient() {
            @Override
            public Task<Player> getGamePlayer() {
                AuthAccount account = AccountStandIn.signedIn(false);
                if (account == null) {
                    return Tasks.fromException(AccountStandIn.signInRequired());
                }
                return Tasks.fromResult(new Player(account.getAccessToken(), account.getUnionId(),
                        account.getUnionId(), account.getAccessToken()));
            }
        };
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient() {
            @Override
            public void showFloatWindow() {
                // Only logs; HMS shows the game's floating buoy here.
                Log.i("Games", "float window shown");
            }
        };
    }
}
