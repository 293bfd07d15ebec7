package com.ibm.apc.configuration;

/**
 * A configuration whose settings can also be written.
 */
public interface APCConfigurationWrite extends APCConfiguration
{
    public void setAfterChangeSleepMS( long afterChangeSleepMS );

    public void setApprovalTimeoutMS( long approvalTimeoutMS );

    public void setMaintModeOnStartFail( boolean maintModeOnStartFail );

    public void setXDOperationTimeoutMS( long xdOperationTimeoutMS );
}
