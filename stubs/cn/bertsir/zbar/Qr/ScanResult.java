// Stand-in for the ZBar scanner's ScanResult (cn.bertsir.zbar.Qr): the text a scan read.
package cn.bertsir.zbar.Qr;

public class ScanResult {
    public String content;

    public ScanResult(String content) {
        this.content = content;
    }
}
