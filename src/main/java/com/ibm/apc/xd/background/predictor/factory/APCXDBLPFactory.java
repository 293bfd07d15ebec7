package com.ibm.apc.xd.background.predictor.factory;

import com.ibm.apc.xd.background.predictor.APCXDBLP;
import com.ibm.ws.odc.cell.TargetTree;
import com.ibm.wsspi.odc.ODCNode;
import com.ibm.wsspi.odc.xd.XDODCHelper;

/**
 * Hands out the background load predictor of a cell: the last background CPU load each node
 * reported in the ODC tree (node property nodeBackgroundCPU, MHz; 0 if none).
 */
public class APCXDBLPFactory {
	// static only
	private APCXDBLPFactory() {
	}

	public static APCXDBLP getBackgroundLoadPredictor(final String cellName) {
		return new APCXDBLP() {
			public float[] predictNodeBackground(String[] nodeNames) {
				XDODCHelper odc = XDODCHelper.getXdInstance();
				float[] ret = new float[nodeNames.length];
				ODCNode root = TargetTree.getMyCell().getParent();
				for (ODCNode cell : root.getNodes(odc.cell)) {
					if (cell.getName().equals(cellName)) {
						for (ODCNode node : cell.getNodes(odc.node)) {
							for (int i = 0; i < nodeNames.length; i++) {
								Object bg = node.getProperty(odc.nodeBackgroundCPU);
								if (node.getName().equals(nodeNames[i]) && bg instanceof Number) {
									ret[i] = ((Number) bg).floatValue();
								}
							}
						}
					}
				}
				return ret;
			}
		};
	}
}
