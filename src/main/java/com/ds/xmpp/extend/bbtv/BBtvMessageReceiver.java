package com.ds.xmpp.extend.bbtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.xmpp.extend.node.Extend;

import java.util.List;

/**
 * Receives the broadcasts of BBtvXmppService (action com.dm.xmpplib.BBtvMessageReceiver) and hands each kind
 * (MSG_TYPE, 0 when absent) to its hook; subclasses override the hooks they need.
 */
public class BBtvMessageReceiver extends BroadcastReceiver {

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("MSG_TYPE", 0)) {
            case 0:
                onExtendMsgReceived((BBtvExtendMsg) intent.getSerializableExtra("CHAT_DATA"));
                break;
            case 1:
                onOccupantsListReceived((List<Extend>) intent.getSerializableExtra("OCCUPANTS_LIST"));
                break;
            case 2:
                onP2pMsgReceived((BBtvExtendMsg) intent.getSerializableExtra("P2P_DATA"));
                break;
            case 3:
                onLeaveMsgReceived(intent.getStringExtra("CHAT_LEAVE"));
                break;
            case 4:
                onAffiliationChange((Extend) intent.getSerializableExtra("PRESENCE_CHANGE"),
                        intent.getStringExtra("OLD_AFFILIATION"), intent.getStringExtra("NEW_AFFILIATION"));
                break;
            case 5:
                onReconnecting();
                break;
            case 6:
                onP2pChatReceived((BBtvExtendMsg) intent.getSerializableExtra("P2P_DATA"),
                        intent.getStringExtra("P2P_FROM"), intent.getStringExtra("P2P_TO"));
                break;
            default:
                break;
        }
    }

    /** A room message (chat or gift), or someone entering the room (type "comes"). */
    protected void onExtendMsgReceived(BBtvExtendMsg extendMsg) {
    }

    protected void onOccupantsListReceived(List<Extend> occupants) {
    }

    /** A one-to-one notice, such as a live invite. */
    protected void onP2pMsgReceived(BBtvExtendMsg extendMsg) {
    }

    protected void onLeaveMsgReceived(String leaveUid) {
    }

    protected void onAffiliationChange(Extend extend, String oldAffiliation, String newAffiliation) {
    }

    protected void onReconnecting() {
    }

    /** A one-to-one chat letter. */
    protected void onP2pChatReceived(BBtvExtendMsg extendMsg, String fromUid, String toUid) {
    }
}
