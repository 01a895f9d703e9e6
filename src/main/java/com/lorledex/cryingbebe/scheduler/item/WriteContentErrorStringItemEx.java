/*
 * Wraps one error-string result object, created in the constructor, so getResult returns it
 * without further setup.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IWriteContentErrorStringItemEx;

public class WriteContentErrorStringItemEx implements IWriteContentErrorStringItemEx {

    public WriteContentErrorStringResultItemEx result = null;

    public WriteContentErrorStringItemEx() {
        result = new WriteContentErrorStringResultItemEx();
    }

    @Override
    public WriteContentErrorStringResultItemEx getResult() {
        return result;
    }
}
