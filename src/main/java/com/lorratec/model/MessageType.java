/*
 * Groups four Message values named ship, invitation, system and focuse. Each is held by reference
 * through its own getter and setter.
 */
package com.lorratec.model;

import java.io.Serializable;

public class MessageType implements Serializable {

	/**
	 * Serializing this object also serializes any non-null Message held here. Message must
	 * therefore be serializable for that to succeed.
	 */
	private Message ship;
	private Message invitation;
	private Message system;
	private Message focuse;
	public Message getShip() {
		return ship;
	}
	public void setShip(Message ship) {
		this.ship = ship;
	}
	public Message getFocuse() {
		return focuse;
	}
	public void setFocuse(Message focuse) {
		this.focuse = focuse;
	}
	public Message getSystem() {
		return system;
	}
	public void setSystem(Message system) {
		this.system = system;
	}
	public Message getInvitation() {
		return invitation;
	}
	public void setInvitation(Message invitation) {
		this.invitation = invitation;
	}
	
	
}
