/*
 * Carries one boolean flag through its getter and setter; the public code field is not touched by
 * either method.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IUseUpdateCheckItemEx;

public class UseUpdateCheckItemEx implements IUseUpdateCheckItemEx {

    public int code;
    public boolean result;

    @Override
    public boolean getUseUpdateCheck() {
        return this.result;
    }

    @Override
    public void setUseUpdateCheck(boolean use) {
        this.result = use;
    }
}
