/*
 * A Runnable that, when run, starts iexplore.exe resolved against the working directory, passing
 * fileName as the argument. On IOException it prints to stderr and getProcess stays null.
 */
package Quanonor;

class myExec implements Runnable {
	String fileName;
	Process P = null;
	public myExec(String s) {fileName = s;}
	public void run() {
		try {
			String[] Cmd =     { new java.io.File("iexplore.exe").getAbsolutePath(), fileName};
				P = Runtime.getRuntime().exec(Cmd);
		} catch(java.io.IOException ex) {
			System.err.print("myExec " + fileName + '\n' + ex);
		}
	}
	public Process getProcess() {
		return P;
	}
}
