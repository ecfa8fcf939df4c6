// Stand-in of the framework's bidding hall process.
package kd.scm.pds.common.vie;

public interface IPdsVieProcess {
	void process(PdsVieContext context);
}
