/*
 * Reads and creates IM users through ImUserMapper; the participant's own id serves as the row key.
 */
package com.welmerio.house.im.service;

import com.welmerio.house.im.entity.ImUser;
import com.welmerio.house.im.mapper.ImUserMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;

/**
 * IM 用户服务
 */
@Service
public class ImService {

    @Autowired
    private ImUserMapper imUserMapper;

    /** Null when no IM user has this id. */
    public ImUser getUserById(String id) {
        return imUserMapper.selectById(id);
    }

    /**
     * Returns the affected-row count from insert, 1 when the row is written; create_time comes
     * from this server's clock.
     */
    public int addImUser(String id, String name, String avatar) {
        ImUser imUser = new ImUser();
        imUser.setId(id);
        imUser.setName(name);
        imUser.setAvatar(avatar);
        imUser.setCreateTime(new Date());
        return imUserMapper.insert(imUser);
    }
}
