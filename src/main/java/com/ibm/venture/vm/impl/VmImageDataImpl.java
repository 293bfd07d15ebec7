package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.VmImageData;

/**
 * Location of a VM's image: VM id, datastore id, path on the datastore and configuration file
 * name. All four are nullable Strings and none is validated.
 */
public class VmImageDataImpl implements VmImageData {

    private static final long serialVersionUID = -7364624183623529603L;

    private String vmId;
    private String datastoreId;
    private String vmPath;
    private String configFileName;

    /**
     * Constructor
     */
    public VmImageDataImpl() {
        // Every field starts null; the setters fill them in.
        vmId = null;
        datastoreId = null;
        vmPath = null;
        configFileName = null;
    }

    /**
     * copy constructor.
     *
     * @param data - VmImageData object to copy
     */
    public VmImageDataImpl(VmImageData data) {

        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }

        // Strings are immutable, so copying the references gives a fully independent copy.
        this.vmId = data.getVmId();
        this.datastoreId = data.getDatastoreId();
        this.vmPath = data.getVmPath();
        this.configFileName = data.getConfigFileName();
    }

    /**
     * Creates a deep copy
     *
     * @return deep copy
     */
    public VmImageData deepCopy() {
        return new VmImageDataImpl(this);
    }

    /**
     * get Resource Id of the Vm
     *
     * @return rval - vm id
     */
    public String getVmId() {
        return vmId;
    }

    /**
     * set vm resource id of the vm
     *
     * @param vmId - set the vm resource id
     */
    public void setVmId(final String vmId) {
        this.vmId = vmId;
    }

    /**
     * get resource Id of the Datastore the Vm resides on
     *
     * @return vm datastore id
     */
    public String getDatastoreId() {
        return datastoreId;
    }

    /**
     * set resource id of the datastore
     *
     * @param datastoreId - set the id of the datastore its located on
     */
    public void setDatastoreId(final String datastoreId) {
        this.datastoreId = datastoreId;
    }

    /**
     * get the vm path on the datastore
     *
     * @return - Vm Path on datastore
     */
    public String getVmPath() {
        return vmPath;
    }

    /**
     * set the vm path on the datastore
     *
     * @param vmPath - set vm path on the datastore
     */
    public void setVmPath(String vmPath) {
        this.vmPath = vmPath;
    }

    /**
     * get config file name
     *
     * @return the configFileName
     */
    public String getConfigFileName() {
        return configFileName;
    }

    /**
     * set the config file name
     *
     * @param configFileName
     */
    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }

    @Override
    public String toString() {

        StringBuilder sbuf = new StringBuilder();
        sbuf.append('{');
        sbuf.append(this.getClass().getSimpleName());
        sbuf.append(" vmId=");
        sbuf.append(vmId);
        sbuf.append(" datastoreId=");
        sbuf.append(datastoreId);
        // vmPath and configFileName are printed in quotes. A null value prints as the text null,
        // for these two inside the quotes.
        sbuf.append(" vmPath=\"");
        sbuf.append(vmPath);
        sbuf.append("\" configFileName=\"");
        sbuf.append(configFileName);
        sbuf.append("\"}");

        return sbuf.toString();
    }
}
