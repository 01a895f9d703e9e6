/*
 * Wraps one PhotoBookOrderResultItemEx, created in the constructor, so getResult returns a
 * non-null object unless the public field is changed.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IPhotoBookOrderItemEx;

public class PhotoBookOrderItemEx implements IPhotoBookOrderItemEx
{
    public PhotoBookOrderResultItemEx result ;

    public PhotoBookOrderItemEx()
    {
        result = new PhotoBookOrderResultItemEx() ;
    }

    @Override
    public PhotoBookOrderResultItemEx getResult()
    {
        return result ;
    }
}
