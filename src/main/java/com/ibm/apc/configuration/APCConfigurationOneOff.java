package com.ibm.apc.configuration;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.vespa.util.configuration.VSPConfigurationListener;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * This class reads configuration and does not subscribe to changes,
 * it unhooks after each op.
 *
 * If you're going to do a series of ops, it's best not to use this
 * simple class.
 */
public class APCConfigurationOneOff implements APCConfiguration
{
    /*
     * Helper abstract class, but still needs to ref a config.
     */
    private abstract static class APCConfGetHelp<V> implements Callable<V>
    {
        /**
         * getConfItem fills this in just before call(). Every getter creates a new helper, so no
         * instance is shared between calls.
         */
        APCConfiguration config;
    }
    

    /*
     * This is just a helper to keep some duplicated logic here at
     * one place for use in each getConfItem method.
     *
     * NB: This does NOT handle any interrupted exception or anything fancy
     * like that.  It also wraps any exception from the getter in a
     * RuntimeException, after it cleans up the conf that it uses.  Not user fricken friendly.
     *
     * @param callable
     *      a callable that couples with the actual config item to get,
     *      it relies on having the config passed in.
     *
     * @return
     *      at the end of this, we just return a V.
     */
    private static <V> V getConfItem(APCConfGetHelp<V> callable)
    {
        // Stays null until call() returns; an exception from call() is rethrown below.
        V retVal = null;
        APCConfiguration apcConfig = null;
        try
        {
            // Each read fetches its own configuration, so two getters called in a row may see
            // different settings. An exception thrown here is not caught and reaches the caller
            // once the finally block has run.
            apcConfig = APCEnvironmentHolder.getEnvironment()
                .getAPCConfiguration();
            callable.config = apcConfig;
            try
            {
                // Any exception from the wrapped getter is rethrown, wrapped, with its cause kept.
                retVal = callable.call();
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        } finally
        {
            // Null when the fetch itself threw, so there is nothing to unhook.
            if (apcConfig != null)
            {
                // Runs even if call() threw, so every fetched configuration is unhooked exactly
                // once.
                apcConfig.unhook();
            }
        }
        return retVal;
    }




    /**
     * This gets string that is used to get the APC Mbean.
     *
     * @param regExCellName
     *      configured cell name
     *
     * @return
     *      mbean string (constructed of course)
     */
    @Override
    public String getAPCMbeanString(final String regExCellName)
    {
        // Every getter follows this pattern: an anonymous helper whose call() reads one item from
        // the config that getConfItem supplies.
        String retVal = getConfItem(new APCConfGetHelp<String>()
        {
            @Override
            public String call() throws Exception
            {
                return config.getAPCMbeanString(regExCellName);
            }
        });
        // A failed read throws instead of returning here.
        return retVal;
    }


    /**
     * This gets string that you should be printing to people, taking into
     * account the amazing amount of munging somtimes done here.
     *
     * @param regExCellName
     *      configured cell name
     *
     * @return
     *      value to print to a person.
     */
    @Override
    public String getAPCNameForMsgs(final String regExCellName)
    {
        String retVal = getConfItem(new APCConfGetHelp<String>()
        {
            @Override
            public String call() throws Exception
            {
                return config.getAPCNameForMsgs(regExCellName);
            }
        });
        return retVal;
    }


    /**
     * Helper that looks up the name of the MBean (if applicable) to
     * receive notifications about various actions withi the APC.
     *
     * @return
     *      return the MBean name
     */
    @Override
    public String getMBeanName()
    {
        String retVal = getConfItem(new APCConfGetHelp<String>()
        {
            @Override
            public String call() throws Exception
            {
                return config.getMBeanName();
            }
        });
        return retVal;
    }


    /**
     * Get the number of MS to sleep after a change is made to the map before taking
     * a final look and determining application happiness.
     *
     * @return
     *      MS to sleep before taking happiness reading.
     */
    @Override
    public long getAfterChangeSleepMS()
    {
        Long retVal = getConfItem(new APCConfGetHelp<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return config.getAfterChangeSleepMS();
            }
        });
        // A failed read throws from getConfItem, so this unboxing is not reached with a null.
        return retVal.longValue();
    }


    /**
     * Get the length in MS of the window to compute how long in MS
     * we will consider a VM to have been in transition if it has
     * been reported as being in one.
     *
     * @return
     *      The length of the config change window.
     */
    @Override
    public long getConfigChangeWindowLengthMS()
    {
        Long retVal = getConfItem(new APCConfGetHelp<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return config.getConfigChangeWindowLengthMS();
            }
        });
        return retVal.longValue();
    }


    /**
     * Get the max time for an operation to take before we give up on it.
     *
     * NB: APC can only give up on the completion of the operation, it cannot
     * do anything about the fact that the operation is still running.
     *
     * @return
     *      The timeout of operations in MS.
     */
    @Override
    public long getXDOperationTimeoutMS()
    {
        Long retVal = getConfItem(new APCConfGetHelp<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return config.getXDOperationTimeoutMS();
            }
        });
        return retVal.longValue();
    }


    /**
     * Get the timeout that APC should use for VMControl manage
     * VMs operations.  It should be set low enough that if the operation
     * is going to fail (and not show up eventually) it will not
     * take a ridiculous amount of time.
     *
     * @return
     *      The timeout of VM control operations in MS.
     */
    @Override
    public long getXDVVOperationTimeoutMS()
    {
        Long retVal = getConfItem(new APCConfGetHelp<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return config.getXDVVOperationTimeoutMS();
            }
        });
        return retVal.longValue();
    }


    /**
     * Unhook the config listener from the listener support.  This
     * is not necessary for this class, as it never subscribes.
     */
    @Override
    public void unhook()
    {
        // NOOP!
    }


    /**
     * Get the timeout that APC will use when asking for permission to
     * start doing new things.
     *
     * @return
     *      The amount of time to wait for approval in MS.
     */
    @Override
    public long getApprovalTimeoutMS()
    {
        Long retVal = getConfItem(new APCConfGetHelp<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return config.getApprovalTimeoutMS();
            }
        });
        return retVal.longValue();
    }


    /**
     * Get the minimum number of MS that we must sleep off between
     * control cycles before returning to the control cycle.
     *
     * @return
     *      The sleep time between control cycles in MS.
     */
    @Override
    public long getInterCycleSleepMS()
    {
        Long retVal = getConfItem(new APCConfGetHelp<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return config.getInterCycleSleepMS();
            }
        });
        return retVal.longValue();
    }


    /**
     * Allow us to know if the user has enabled/disabled APC
     * dynamically through the apc configuration.
     *
     * @return
     *      <code>true</code> if APC is enabled, false otherwise.
     */
    @Override
    public boolean getIsAPCEnabled()
    {
        Boolean retVal = getConfItem(new APCConfGetHelp<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return config.getIsAPCEnabled();
            }
        });
        // As with the long getters, a failed read throws before this unboxing.
        return retVal.booleanValue();
    }


    /**
     * Let the caller know if APC has been instructed to consider power
     * in the placement decisions it makes.
     *
     * @return
     *      <code>true</code> if APC should play with power <code>false</code>
     *      otherwise.
     */
    @Override
    public boolean considerPower()
    {
        Boolean retVal = getConfItem(new APCConfGetHelp<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return config.considerPower();
            }
        });
        return retVal.booleanValue();
    }


    /**
     * Get the maximum possible number of MS that the APC should attempt
     * to sleep between control cycles, this differs from
     * <code>getInterCycleSleepMS</code> in that this is the maximum number of
     * MS we will respect.
     *
     * @return
     *      The sleep time between control cycles in MS.
     */
    @Override
    public long getMaxInterCycleSleepMS()
    {
        Long retVal = getConfItem(new APCConfGetHelp<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return config.getMaxInterCycleSleepMS();
            }
        });
        return retVal.longValue();
    }


    /**
     * Return an arbitrary parameter from the configuration by name.
     * This should be used with care as the namespace for the parameter
     * should clearly be separate from those used for APC's own config.
     *
     * @param paramName
     *      The name of the parameter to look up in the PlaceConfig.
     *
     * @return
     *      The (String) value of the parameter.
     */
    @Override
    public String getArbitraryConfigurationParameter(final String paramName)
    {
        String retVal = getConfItem(new APCConfGetHelp<String>()
        {
            @Override
            public String call() throws Exception
            {
                return config.getArbitraryConfigurationParameter(paramName);
            }
        });
        // Null for an unset parameter; a failed read throws instead.
        return retVal;
    }


    /**
     * Whether to put the cell into maintenance mode when starting it fails. Like every getter
     * here, it fetches a new configuration and unhooks it on each call.
     */
    @Override
    public boolean getMaintModeOnStartFail()
    {
        Boolean retVal = getConfItem(new APCConfGetHelp<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return config.getMaintModeOnStartFail();
            }
        });
        return retVal.booleanValue();
    }


    /**
     * @see APCConfiguration#getMaintModeOffStartDetected()
     */
    @Override
    public boolean getMaintModeOffStartDetected()
    {
        Boolean retVal = getConfItem(new APCConfGetHelp<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return config.getMaintModeOffStartDetected();
            }
        });
        return retVal.booleanValue();
    }


    /**
     * Whether APC should act as though it is in place without making real changes.
     */
    @Override
    public boolean getNeverChangeAnything()
    {
        Boolean retVal = getConfItem(new APCConfGetHelp<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return config.getNeverChangeAnything();
            }
        });
        return retVal.booleanValue();
    }


    /**
     * Return a map of all of the arbitrary parameters from the configuration.
     * This should be used with care as the namespace for the parameter
     * should clearly be separate from those used for APC's own config.
     *
     * @return
     *      The map of parameter to value.
     */
    @Override
    public Map<String, String> getArbitraryConfigurationParameters()
    {
        Map<String, String> retVal = getConfItem(
            new APCConfGetHelp<Map<String, String>>()
        {
            @Override
            public Map<String, String> call() throws Exception
            {
                return config.getArbitraryConfigurationParameters();
            }
        });
        // Whatever map the fetched configuration returned; a failed read throws instead.
        return retVal;
    }


    /**
     * This is a one off config, no point subscribing.
     * We'll NOOP!
     */
    @Override
    public void subscribe(APCConfigurationListener listener)
    {
        // NOOP!
    }


    /**
     * This is a one off config, no point subscribing or unsubscribing.
     * We'll NOOP!
     */
    @Override
    public void unsubscribe(APCConfigurationListener listener)
    {
        // NOOP!
    }


    /**
     * @see com.ibm.vespa.util.configuration.VSPConfiguration#getProperty(String)
     */
    @Override
    public String getProperty(final String key)
    {
        return getConfItem(new APCConfGetHelp<String>()
        {
            @Override
            public String call() throws Exception
            {
                return config.getProperty(key);
            }
        });
    }


    /**
     * @see com.ibm.vespa.util.configuration.VSPConfiguration#getKeysInNameSpace(String)
     */
    @Override
    public Collection<String> getKeysInNameSpace(final String namespace)
    {
        return getConfItem(new APCConfGetHelp<Collection<String>>()
        {
            @Override
            public Collection<String> call() throws Exception
            {
                return config.getKeysInNameSpace(namespace);
            }
        });
    }


    /**
     * This is a one off config, no point subscribing.
     * We'll NOOP!
     */
    @Override
    public void subscribe(VSPConfigurationListener listener)
    {
        // NOOP!
    }

}
