// Stand-in for the vivo union SDK (com.vivo.unionpay.sdk.open): sign-in by setting, unpaid unless a test marks the order paid, see VivoStandIn.
package com.vivo.unionpay.sdk.open;

public class VivoRoleInfo {
    private String serviceAreaName;
    private String serviceAreaId;
    private String roleName;
    private String roleId;

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    void putInto(java.util.Map<String, String> map) {
        map.put("serviceAreaName", serviceAreaName);
        map.put("serviceAreaId", serviceAreaId);
        map.put("roleName", roleName);
        map.put("roleId", roleId);
    }
}
