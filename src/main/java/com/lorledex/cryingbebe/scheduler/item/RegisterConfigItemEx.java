/*
 * Wraps one RegisterConfigResultItemEx, created in the constructor, so getResult is non-null until
 * setResult is passed null.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IRegisterConfigItemEx;

public class RegisterConfigItemEx implements IRegisterConfigItemEx
{
    public RegisterConfigResultItemEx result ;

    public RegisterConfigItemEx()
    {
        result = new RegisterConfigResultItemEx() ;
    }

    @Override
    public RegisterConfigResultItemEx getResult()
    {
        return result ;
    }

    @Override
    public void setResult(RegisterConfigResultItemEx result)
    {
        // Swaps the reference, so callers holding the old record no longer see changes made here.
        this.result = result ;
    }
}
