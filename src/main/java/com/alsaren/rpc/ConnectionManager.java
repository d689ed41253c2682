package com.alsaren.rpc;

import valranix.Bidirectional;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionManager {
    private ConcurrentHashMap<String, ClientSession> clients = new ConcurrentHashMap<>();


    public synchronized void addClient(String clientId, ClientSession session){
        clients.put(clientId, session);
    }

    public synchronized void broadcast(Bidirectional.BinaryMessage response) {
        for (Map.Entry<String, ClientSession> entry : clients.entrySet()) {
            ClientSession session = entry.getValue();
            if(!session.write(response))
                session.markInactive();
        }
    }

    public synchronized ArrayList<String> getActiveClients()
    {
        ArrayList<String> clientIds = new ArrayList<>();
        for (Map.Entry<String, ClientSession> entry : clients.entrySet()) {
            ClientSession session = entry.getValue();
            if(session.isActive()) clientIds.add(entry.getKey());
        }
        return clientIds;
    }

    public synchronized boolean hasClientId(String clientId) {
        for (Map.Entry<String, ClientSession> entry : clients.entrySet()) {
            String clientId_ = entry.getKey();
            if(clientId_.compareTo(clientId)==0) return true;
        }
        return false;
    }

    public synchronized void removeClient(String clientId) {
        clients.remove(clientId);
    }

    public synchronized boolean sendToClient(String clientId, Bidirectional.BinaryMessage response) {
        ClientSession session = clients.get(clientId);
        if(session==null) return false;
        return session.write(response);
    }
}
