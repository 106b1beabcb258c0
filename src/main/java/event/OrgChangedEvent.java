package event;

/**
 * EventBus 事件：用户在"我的"页重新选择了组织（新组织已写入偏好 userOrgId/userOrgCode/userOrgName），
 * 订阅者据此按新组织重新加载。
 */
public class OrgChangedEvent {
}
