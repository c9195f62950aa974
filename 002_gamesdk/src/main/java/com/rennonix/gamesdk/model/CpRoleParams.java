/*
 * Carries one game role's id and name plus a server name and server id, all as strings. The
 * constructor sets all four together, each setter changes one, and toString prints all four for
 * logging.
 */
package com.rennonix.gamesdk.model;

public class CpRoleParams {
    private String roldId;
    private String roldName;
    private String cpServer;
    private String cpServerId;

    /**
     * Stores the arguments as given, nulls included, in the order role id, role name, server,
     * server id.
     */
    public CpRoleParams(String roldId, String roldName, String cpServer, String cpServerId) {
        this.roldId = roldId;
        this.roldName = roldName;
        this.cpServer = cpServer;
        this.cpServerId = cpServerId;
    }


    public String getRoldId() {
        return roldId;
    }

    public void setRoldId(String roldId) {
        this.roldId = roldId;
    }

    public String getRoldName() {
        return roldName;
    }

    public void setRoldName(String roldName) {
        this.roldName = roldName;
    }

    public String getCpServer() {
        return cpServer;
    }

    public void setCpServer(String cpServer) {
        this.cpServer = cpServer;
    }

    public String getCpServerId() {
        return cpServerId;
    }

    public void setCpServerId(String cpServerId) {
        this.cpServerId = cpServerId;
    }

    @Override
    public String toString() {
        return "CpRoleParams{" + "roldId='" + roldId + '\'' + ", roldName='" + roldName + '\'' + ", cpServer='" + cpServer + '\'' + ", cpServerId='" + cpServerId + '\'' + '}';
    }
}
