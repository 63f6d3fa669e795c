/* Stand-in for the maker's reply handler: its subclasses mark their reply methods @InjectHttpOk and @InjectHttpErr. */
package com.wellebex.medclientengine.handler;

public abstract class JsonResultHandler {
}
