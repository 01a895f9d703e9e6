package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IRegisterConfigResultItemEx;

/**
 * Holds a single int setting with a plain getter and setter. It reads 0 until set, and any int is
 * accepted.
 */
public class RegisterConfigResultItemEx implements IRegisterConfigResultItemEx
{
    public int ac_birthday_use ;

    @Override
    public int getAcBirthdayUse()
    {
        return ac_birthday_use ;
    }

    @Override
    public void setAcBirthdayUse(int ac_birthday_use)
    {
        this.ac_birthday_use = ac_birthday_use ;
    }
}
