/*
 * Holds one error string behind a getter and setter; it stays null until setErrorString is called
 * or the public field is assigned.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IWriteContentErrorStringResultItemEx;

public class WriteContentErrorStringResultItemEx implements IWriteContentErrorStringResultItemEx {

    public String error_string;

    @Override
    public String getErrorString() {
        return this.error_string;
    }

    @Override
    public void setErrorString(String error) {
        this.error_string = error;
    }
}
