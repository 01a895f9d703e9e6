/*
 * Holds a single int with a plain getter and setter. It reads 0 until set, so zero and unset look
 * the same.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IPhotoBookOrderResultItemEx;

public class PhotoBookOrderResultItemEx implements IPhotoBookOrderResultItemEx
{
    public int po_id ;

    @Override
    public int getPoId()
    {
        return po_id ;
    }

    @Override
    public void setPoId(int po_id)
    {
        this.po_id = po_id ;
    }
}
