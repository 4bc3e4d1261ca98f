package com.torberio.game.proxy;

/**
 * 游戏数据回传接口
 * 
 */
public interface XMRoleDataListener {
    
    /**
     * 调用这个方法需要输入的信息
     * @param rolrId 角色Id 
     * @param rolrName 角色名字
     * @param rolrLevel 角色等级
     * @param serverId 服务器Id
     * @param serverName 服务器名字
     */
    void setXMRoleData(String rolrId,String rolrName,
            String rolrLevel,String serverId,String serverName);
}
