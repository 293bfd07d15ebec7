package com.ibm.amp.statesensor;

/**
 * Who controls the power of a physical machine, as the power manager sees it.
 */
public enum AMPCSensorControlState {
    /** No power manager: this controller owns the machine but can't power-manage it. */
    NOT_AMP(true, false),
    /** The power manager has the machine free: this controller may take its power management. */
    AMP_AVAILABLE(false, true),
    /** The power manager gave the machine to this controller. */
    AMP_MINE(true, true),
    /** The power manager gave the machine to someone else. */
    AMP_SOMEONE_ELSE(false, false);

    private final boolean mine;
    private final boolean canPowerManage;

    private AMPCSensorControlState(boolean mine, boolean canPowerManage) {
        this.mine = mine;
        this.canPowerManage = canPowerManage;
    }

    /**
     * @return true iff this controller owns the machine
     */
    public boolean isMine() {
        return mine;
    }

    /**
     * @return true iff this controller may turn the machine's power on and off
     */
    public boolean canIPowerManage() {
        return canPowerManage;
    }
}
