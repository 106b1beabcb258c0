package cn.welravia.wisdom.lorritor.module.firecheck.om;

import java.util.Arrays;

/**
 * One person of a fire-check site's staffing (人员配备): type code 0–5 (安全负责人 … 消控室管理员),
 * name, gender M/F, ID number, certificate flag and number, internal training and assessment flags ("1" = yes).
 * A person typed on this phone has no cbiId; one that came from the server carries the cbiId of its site.
 */
public class Person {
    private String cbiId;
    private String personType;
    private String name;
    private String gender;
    private String identityCard;
    private String isCert;
    private String certNo;
    private String internalTraining;
    private String internalAssessment;

    public String getCbiId() {
        return cbiId;
    }

    public void setCbiId(String cbiId) {
        this.cbiId = cbiId;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getInternalTraining() {
        return internalTraining;
    }

    public void setInternalTraining(String internalTraining) {
        this.internalTraining = internalTraining;
    }

    public String getInternalAssessment() {
        return internalAssessment;
    }

    public void setInternalAssessment(String internalAssessment) {
        this.internalAssessment = internalAssessment;
    }

    /**
     * Same values: a person parsed back from a list row equals the one held in DataMgr's lists,
     * so List.remove finds it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Person)) {
            return false;
        }
        return Arrays.equals(values(), ((Person) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    private Object[] values() {
        return new Object[] {cbiId, personType, name, gender, identityCard, isCert, certNo, internalTraining, internalAssessment};
    }
}
