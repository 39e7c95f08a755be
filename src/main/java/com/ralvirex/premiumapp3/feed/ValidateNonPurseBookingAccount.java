/*
 * Implements AcknowledgementInterface with every hook returning null, so this type supplies no
 * success, error or timeout event and no acknowledgement or timeout message.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.services.MessageTypes;

public class ValidateNonPurseBookingAccount extends BaseClass implements AcknowledgementInterface
{


    @Override
    public Object getEventTypeError()
    {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getTimeoutMessage()
    {
        return null;
    }

    @Override
    public Object getEventTypeTimeout()
    {
        return null;
    }

    @Override
    public Object getEventTypeSuccess()
    {
        return null;
    }

    @Override
    public MessageTypes.InternalMessages getAcknowledgement()
    {
        return null;
    }
}
