/*
 * The kind of trip change an Approval asks for.
 */
package server.model.tgServer;

public enum TgAction
{
	InsertTrip, DeleteTrip, UpdateTrip;
}
