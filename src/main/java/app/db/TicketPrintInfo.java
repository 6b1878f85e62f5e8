/*
 * Plain holder of the two texts printed on a ticket. It is stored as JSON in the ticket table's
 * extPrintInfo column and rebuilt from it by TicketDao.
 */
package app.db;

/**
 * What a tax service returned for a ticket, printed on it: the journal and the verification URL.
 */
public class TicketPrintInfo {
    private String journal;
    private String verificationUrl;

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public void setVerificationUrl(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }
}
