package com.att.halox.common.conf;

import com.att.halox.common.beans.HaloEuserInfor;

/**
 * Answers of the client certificate check (HaloXUtils.processHaloELogic).
 */
public interface API4HaloE {
    void isCertificateInstalled(boolean installed);

    void isCertificateValid(boolean valid);

    void loadUserInforFromCert(HaloEuserInfor userInfor);
}
