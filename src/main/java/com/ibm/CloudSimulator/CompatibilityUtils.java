/*
 * Decides whether a VM may be placed on a host by running MPIO, virtual CPU and hashed page table
 * checks in turn, returning false at the first failure. The private helpers do the arithmetic:
 * roundNextTwo picks a power of two, calcVMHPTSize turns it into a table size, and
 * isNumCoresCompatible tests a per-CPU ratio.
 */
package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.Environment.ResourceType;

/**
 * A Java module to check if a host and VM are compatible
 *
 */

class CompatibilityUtils {
	

	private static final double P_LOWER_BOUND = 0.1;
	  private static final double P_UPPER_BOUND = 1.0;

	  private static final double HPT_RATIO = 1.0 / 64;

	  /**
	   * With roundUp true, 7 (bits 111) gives exp 3 and candidates 8 and 4, and the nearer one, 8,
	   * wins, with ties going up; with roundUp false the upper candidate never exceeds a positive
	   * num, so 7 gives 4.
	   */
	  private static long roundNextTwo(long num, boolean roundUp) {
	    String bits = Long.toBinaryString(num);
	    int exp = bits.length() - bits.indexOf("1");
	    if (!roundUp) {
	      exp--;
	    }

	    long upper = (long) Math.pow(2, exp);
	    long lower = (long) Math.pow(2, exp - 1);
	    return (upper - num) > (num - lower) ? lower : upper;
	  }

	  /**
	   * Example: a limit of 1024 scaled to 2^30 rounds to 2^30 both ways, which is under the
	   * 4096000000 threshold, so the size is 2^30/64+1 = 16777217, which the caller divides back
	   * to 16.
	   */
	  private static long calcVMHPTSize(long memLimit) {
	    long roundUp = roundNextTwo(memLimit, true);
	    long roundDown = roundNextTwo(memLimit, false);

	    long lp = 0;
	    // round up requires large pages
	    if ((roundUp > 4096L * 1000 * 1000) && (roundUp > 1.25 * roundDown)) {
	      lp = roundUp;
	    } else {
	      lp = roundDown;
	    }

	    // Table size is a fixed fraction of the rounded memory size, plus one
	    return (long) ((lp * HPT_RATIO) + 1);
	  }

	  /**
	   * A reservation of 200 against a total of 100 with 4 CPUs gives 0.5 and passes; a
	   * reservation of 500 gives 1.25 and fails.
	   */
	  private static boolean isNumCoresCompatible(long cpuDesired, long targetCpuSpeed, int numCores) {
	    double mapping = (double) cpuDesired / (double) targetCpuSpeed / (double) numCores;
	    if ((mapping >= P_LOWER_BOUND) && (mapping <= P_UPPER_BOUND)) {
	      return true;
	    }
	    return false;
	  }

	  /**
	   * Each check runs only when the values it needs are non-null, so a host or VM missing a
	   * setting is not rejected on that ground.
	   */
	  boolean isCompatible(VM vm, Host host) {
		  final String METHOD = "isCompatible";
		  
		    // Check MPIO restrictions
		    if (host.getMpioCount() != null && vm.getMpioDemand() != null && host.getMpioCount() < vm.getMpioDemand()) {
		      System.out.println("Compatibility MPIO");
		      return false;
		    }

		    // Check VCPU restrictions

		    VMResource cpuVMResource = vm.getVMResource(ResourceType.CPU);
		    HostResource cpuHostResource = host.getHostResource(ResourceType.CPU);
		    
		    if (vm.getNumOfCPUs() != null) {
		      if ( (host.getCoreNum() != null) && (vm.getNumOfCPUs() > host.getCoreNum()) ) {
		        return false;
		      }
		      
		      if (cpuVMResource.getReservation() != null 
		    		  && cpuHostResource.getTotal() != null
		    		  && !isNumCoresCompatible(cpuVMResource.getReservation(), 
		    				                   cpuHostResource.getTotal(), vm.getNumOfCPUs())) {
		    	System.out.println("Compatibility VCPU");
		        return false;
		      }
		    }

		    // Check HPT - LMB restrictions
		    if (host.getPageSize() != null) {
		      Long memoryLimit = vm.getVMResource(ResourceType.MEMORY).getLimit();
		      if (memoryLimit != null 
		    		 && (calcVMHPTSize(memoryLimit*1024*1024) / (1024*1024)) > host.getPageSize()) {
		          System.out.println("Compatibility HPT-LMB");
		          return false;
		        }
		      }

		    return true;
	  }
 
}
