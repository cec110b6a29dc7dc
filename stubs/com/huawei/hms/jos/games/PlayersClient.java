// Stand-in for HMS game services (com.huawei.hms.jos): the player of the account that AccountStandIn signs in.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;

public interface PlayersClient {
    Task<Player> getGamePlayer();
}
