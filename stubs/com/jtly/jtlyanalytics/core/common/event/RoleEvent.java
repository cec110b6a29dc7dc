// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.core.common.event.RoleEvent (a game role's server, name and level).
package com.jtly.jtlyanalytics.core.common.event;

public class RoleEvent {
    public String eventName;
    public String userId;
    public String roleId;
    public String callBackInfo;
    public String roleName;
    public String serverId;
    public String serverName;
    public String roleLevel;

    public void setEventName(String eventName) { this.eventName = eventName; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setCallBackInfo(String callBackInfo) { this.callBackInfo = callBackInfo; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
}
